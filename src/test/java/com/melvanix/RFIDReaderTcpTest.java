package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvanix.Enumeration.eReadType;
import com.melvanix.Models.Tag_Model;
import com.melvanix.host.StandInReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** RFIDReader over a TCP link to the stand-in reader: connect, 6C read and write, stop, and the frames it drops or answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RFIDReaderTcpTest {
    private final StandInReader reader = new StandInReader();
    private final Messages messages = new Messages();
    private String conn;

    @Before
    public void connect() throws Exception {
        conn = "127.0.0.1:" + reader.start(0);
        assertTrue(RFIDReader.CreateTcpConn(conn, messages));
    }

    @After
    public void close() throws Exception {
        RFIDReader.CloseAllConnect();
        reader.stop();
    }

    @Test
    public void connectFailsWhereNoReaderListens() throws Exception {
        // a port held by a socket that does not listen: nothing else can take it, and a connect is refused
        try (java.net.Socket holder = new java.net.Socket()) {
            holder.bind(new java.net.InetSocketAddress("127.0.0.1", 0));
            String closed = "127.0.0.1:" + holder.getLocalPort();
            assertFalse(RFIDReader.CreateTcpConn(closed, messages));
            assertFalse(RFIDReader.HP_CONNECT.containsKey(closed));
        }
    }

    @Test
    public void readsEpcAndTidOfEachTag() throws Exception {
        assertEquals(0, Tag6C.GetEPC_TID(conn, 1, eReadType.Inventory));
        List<Tag_Model> tags = messages.awaitTags();
        assertEquals(2, tags.size());
        assertEquals("E20000001111222233334444", tags.get(0)._EPC);
        assertEquals("E2801160200000000000A001", tags.get(0)._TID);
        assertEquals("E20000001111222233335555", tags.get(1)._EPC);
    }

    @Test
    public void writtenEpcShowsInTheNextRead() throws Exception {
        assertEquals(0, Tag6C.WriteEPC(conn, 1, "1234"));
        Tag6C.GetEPC(conn, 1, eReadType.Inventory);
        assertEquals("1234", messages.awaitTags().get(0)._EPC);
    }

    @Test
    public void stopIsAnswered() {
        assertEquals(0, UHFConifg.Stop(conn));
    }

    @Test
    public void replyWithDamagedCrcIsDropped() {
        reader.damageNextFrame = true;
        assertEquals("", RFIDReader.Stop(conn));
        assertEquals("0|OK", RFIDReader.Stop(conn));
    }

    @Test
    public void unknownCommandGetsTheErrorReply() {
        assertEquals("02", RFIDReader.SendCustomCommand(conn, "02EE000100"));
    }
}
