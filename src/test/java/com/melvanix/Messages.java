package com.melvanix;

import static org.junit.Assert.assertTrue;

import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.Models.GPI_Model;
import com.melvanix.Models.Tag_Model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records what the SDK reports: tags, the end of a read, and connections from readers that dial in. */
class Messages implements IAsynchronousMessage {
    final List<Tag_Model> tags = new CopyOnWriteArrayList<Tag_Model>();
    final List<String> connected = new CopyOnWriteArrayList<String>();
    CountDownLatch over = new CountDownLatch(1);

    /** The tags of the read in progress, once the reader says it is over. */
    List<Tag_Model> awaitTags() throws InterruptedException {
        assertTrue(over.await(5, TimeUnit.SECONDS));
        over = new CountDownLatch(1);
        List<Tag_Model> read = new java.util.ArrayList<Tag_Model>(tags);
        tags.clear();
        return read;
    }

    /** Waits until a tag from the named reader has come. */
    void awaitTagFrom(String reader) throws InterruptedException {
        for (int i = 0; i < 100 && tags.stream().noneMatch(t -> t._ReaderName.equals(reader)); i++) {
            Thread.sleep(50);
        }
        assertTrue(reader, tags.stream().anyMatch(t -> t._ReaderName.equals(reader)));
    }

    public void OutPutTags(Tag_Model tag) { tags.add(tag); }
    public void OutPutTagsOver() { over.countDown(); }
    public void PortConnecting(String name) { connected.add(name); }
    public void WriteDebugMsg(String msg) {}
    public void WriteLog(String msg) {}
    public void PortClosing(String msg) {}
    public void GPIControlMsg(GPI_Model gpi) {}
    public void OutPutScanData(byte[] data) {}
}
