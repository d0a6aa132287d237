package com.melvanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvanix.Enumeration.eAntennaNo;
import com.melvanix.Enumeration.eLockArea;
import com.melvanix.Enumeration.eLockType;
import com.melvanix.Enumeration.eReadType;
import com.melvanix.Models.Tag_Model;
import com.melvanix.host.StandInReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** The tag, parameter, upgrade, polling and server jobs of the SDK against the stand-in reader over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderJobsTest {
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
    public void tag6BWriteReadLockAndLockState() throws Exception {
        Tag6B tag6B = new Tag6B();
        assertEquals(0, tag6B.Write6B(conn, 1, "08", 4, "11223344"));
        assertEquals(0, tag6B.Get6B(conn, 1, 8, 4));
        assertEquals("11223344", messages.awaitTags().get(0)._UserData);
        assertEquals(0, tag6B.Lock6B(conn, 1, "08", 1));
        assertEquals("0|Lock", tag6B.GetLock6B_State(conn, 1, "08", 1));
        assertEquals(3, tag6B.Write6B(conn, 1, "08", 4, "55667788"));
    }

    @Test
    public void tagGBWriteReadLockAndDestroy() throws Exception {
        assertEquals(0, TagGB.WriteGB(conn, 1, "ABCD1234"));
        assertEquals(0, TagGB.GetGB(conn, 1, eReadType.Inventory));
        Tag_Model tag = messages.awaitTags().get(0);
        assertEquals("GB", tag._TagType);
        assertEquals("ABCD1234", tag._EPC);
        assertEquals(0, new TagGB().LockGB(conn, 1, 16, 1));
        assertEquals(7, TagGB.WriteGB(conn, 1, "5678"));
        assertEquals(5, new TagGB().DestroyGB(conn, 1, "00000000"));
    }

    @Test
    public void tagGJBWritesTheKillPasswordThenDestroys() throws Exception {
        TagGJB gjb = new TagGJB();
        assertEquals(0, gjb.WriteGJB(conn, 1, 32, "11223344"));
        assertEquals(0, gjb.DestroyGJB(conn, 1, "11223344"));
        assertEquals(0, gjb.GetGJB(conn, 1, 1));
        assertTrue(messages.awaitTags().isEmpty());
    }

    @Test
    public void tag6CUserDataLockPasswordsAndKill() throws Exception {
        assertEquals(0, Tag6C.WriteUserData(conn, 1, "CAFE", 0));
        assertEquals(0, Tag6C.GetEPC_TID_UserData(conn, 1, eReadType.Inventory, 0, 1));
        assertEquals("CAFE", messages.awaitTags().get(0)._UserData);
        assertEquals(0, Tag6C.WriteAccessPassWord(conn, 1, "00000001"));
        assertEquals(0, Tag6C.Lock(conn, 1, eLockArea.EPC, eLockType.Lock));
        assertEquals(7, Tag6C.WriteEPC(conn, 1, "1234"));
        assertEquals(5, Tag6C.Destroy(conn, 1, "12345678"));
        assertEquals(0, Tag6C.WriteDestroyPassWord(conn, 1, "12345678"));
        assertEquals(0, Tag6C.Destroy(conn, 1, "12345678"));
        Tag6C.GetEPC(conn, 1, eReadType.Inventory);
        List<Tag_Model> left = messages.awaitTags();
        assertEquals(1, left.size());
        assertEquals("E20000001111222233335555", left.get(0)._EPC);
    }

    @Test
    public void tag6CQtOptionIsReadFromTheReaderAndSetOnIt() {
        reader.settings.put("qt", new byte[] { 0x40, 0 });
        assertEquals("0|1", Tag6C.GetQtTagOption(conn, 1));
        new Tag6C().SetQtTagOption(conn, eAntennaNo._1, true, false);
        assertArrayEquals(new byte[2], reader.settings.get("qt"));
        assertEquals("0|0", Tag6C.GetQtTagOption(conn, 1));
    }

    @Test
    public void uhfConfigSettingsAreKeptUntilFactoryReset() {
        assertEquals(0, UHFConifg.SetEPCBaseBandParam(conn, 2, 3, 1, 4));
        assertEquals("2|3|1|4", RFIDReader.GetBaseBand(conn));
        HashMap<Integer, Integer> power = new HashMap<Integer, Integer>();
        power.put(1, 20);
        assertEquals(0, UHFConifg.SetANTPowerParam(conn, power));
        assertEquals("1,20", RFIDReader.GetPower(conn));
        assertEquals(0, UHFConifg.SetTagUpdateParam(conn, 50, 1));
        assertEquals(0, UHFConifg.SetReaderGPOState(conn, power));
        assertEquals(0, UHFConifg.SetReaderRestoreFactory(conn));
        assertEquals("1|0|0|0", RFIDReader.GetBaseBand(conn));
        assertEquals("1,30&2,30&3,30&4,30", RFIDReader.GetPower(conn));
    }

    @Test
    public void readerParametersRoundTrip() {
        assertEquals("0|OK", RFIDReader.SetBaseBandX(conn, "69|1|2|3|852|915000|300"));
        assertEquals("69|1|2|3|852|915000|300", RFIDReader.GetBaseBandX(conn));
        assertEquals("0|OK", RFIDReader.SetFrequency(conn, "2"));
        assertEquals("2", RFIDReader.GetFrequency(conn));
        assertEquals("0|OK", RFIDReader.Set_0101_00(conn, 0, (byte) 4));
        assertEquals("4|0", RFIDReader.Get_0101_05(conn));
        assertEquals("0|33|4|1,2|0", RFIDReader.GetReaderProperty(conn));
        assertEquals("SN0001", RFIDReader.GetSerialNum(conn));
        assertEquals("0|OK", RFIDReader.SetBeep(conn, 1));
    }

    @Test
    public void firmwareGoesInChunksAndArrivesWhole() throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        byte[] image = new byte[600];
        new Random(1).nextBytes(image);
        Files.write(file.toPath(), image);
        assertTrue(RFIDReader.UpdateSoft(conn, file.getPath()));
        assertTrue(reader.firmwareComplete);
        assertArrayEquals(image, reader.firmware.toByteArray());
        file.delete();
    }

    @Test
    public void listReadPollsEachReaderInBothModes() throws Exception {
        StandInReader second = new StandInReader();
        String conn2 = "127.0.0.1:" + second.start(0);
        RFIDReader.CloseConn(conn);
        ListRead list = new ListRead();
        assertTrue(list.AddSingleReader(1, conn, messages));
        assertTrue(list.AddSingleReader(1, conn2, messages));
        list.dic_ReadANTParam.put(conn, "1");
        list.dic_ReadANTParam.put(conn2, "1");
        list.StartRead(0, "|1");
        messages.awaitTagFrom(conn);
        list.StopRead();
        messages.tags.clear();
        list.StartRead(1, "|1");
        messages.awaitTagFrom(conn);
        messages.awaitTagFrom(conn2);
        list.StopRead();
        assertTrue(list.DeleteReader(conn2));
        assertFalse(RFIDReader.HP_CONNECT.containsKey(conn2));
        list.Release();
        assertFalse(RFIDReader.HP_CONNECT.containsKey(conn));
        second.stop();
    }

    @Test
    public void tcpServerAcceptsAReaderThatDialsIn() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertTrue(RFIDReader.OpenTcpServer("127.0.0.1", String.valueOf(port), messages));
        Socket socket = new Socket("127.0.0.1", port);
        reader.serveInBackground(socket.getInputStream(), socket.getOutputStream());
        for (int i = 0; i < 100 && messages.connected.isEmpty(); i++) {
            Thread.sleep(20);
        }
        String name = messages.connected.get(0);
        assertEquals("0|OK", RFIDReader.Stop(name));
        RFIDReader.CloseTcpServer();
        assertFalse(RFIDReader.GetServerStartUp());
        assertFalse(RFIDReader.HP_CONNECT.containsKey(name));
        socket.close();
    }
}
