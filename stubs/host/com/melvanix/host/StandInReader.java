// Stand-in UHF RFID reader: speaks the SDK's frame format over TCP (or any stream pair), answers each command and keeps what it is written.
package com.melvanix.host;

import com.melvanix.Helper.Helper_Protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames: AA, CW0, MID, [485 address if CW0 bit 5], U16 length, data, CRC16_8005 over all but the
 * AA. A reply keeps the command's CW0 and MID with data [result code, ...]; an upload has CW0 bit 4
 * set. Start: {@code java -cp target/classes:target/test-classes com.melvanix.host.StandInReader
 * [port]} (default 7206), or {@code ... StandInReader dial host:port} to dial in to a listening SDK.
 */
public class StandInReader {
    /** One tag in the field; memory banks as bytes: 0 reserved (kill and access password), 1 EPC (CRC, PC, EPC), 2 TID, 3 user. */
    public static class Tag {
        public final byte[][] banks = new byte[4][];
        /** Lock type per lock area: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 user. */
        public final int[] lock = new int[5];
        public boolean killed;

        Tag(String epc, String tid, String user) {
            banks[0] = new byte[8];
            banks[1] = concat(new byte[] { 0, 0 }, u16(epc.length() / 4 << 11), hex(epc));
            banks[2] = hex(tid);
            banks[3] = hex(user);
        }

        public String epc() {
            return hexText(Arrays.copyOfRange(banks[1], 4, 4 + 2 * ((banks[1][2] & 0xFF) >> 3)));
        }
    }

    public final List<Tag> tags = new ArrayList<Tag>();
    /** GB tags: banks by area number (16 EPC with its length word, 32 passwords, 48 user); lock per area. */
    public final List<Map<Integer, byte[]>> gbTags = new ArrayList<Map<Integer, byte[]>>();
    public final Map<Integer, Integer> gbLocks = new LinkedHashMap<Integer, Integer>();
    /** 6B tags: 8-byte UID then memory; which memory bytes are locked. */
    public final List<byte[]> tags6B = new ArrayList<byte[]>();
    public final boolean[] locked6B = new boolean[64];
    /** Settings the reader keeps, by name: power, baseband, baseBandX, frequency, qt, tagUpdate, gpo, beep, gpi, rs485. */
    public final Map<String, byte[]> settings = new LinkedHashMap<String, byte[]>();
    /** Firmware bytes received through the upgrade frames, and whether the last transfer was complete. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public boolean firmwareComplete;
    /** Network parameters it reports: address, mask and gateway (it listens on loopback); MAC; work mode (0 server, 1 client) and the host it dials as a client. */
    public byte[] network = { 127, 0, 0, 1, (byte) 255, 0, 0, 0, 127, 0, 0, 1 };
    public byte[] mac = hex("001A2B3C4D5E");
    public int mode;
    public byte[] hostServer = { 127, 0, 0, 1 };
    public int hostServerPort = 7207;
    private int nextFirmwarePos;
    /** When set, the next frame sent goes out with a damaged CRC. */
    public volatile boolean damageNextFrame;
    private ServerSocket server;

    public StandInReader() {
        tags.add(new Tag("E20000001111222233334444", "E2801160200000000000A001", "00112233445566778899AABBCCDDEEFF"));
        tags.add(new Tag("E20000001111222233335555", "E2801160200000000000A002", "FFEEDDCCBBAA99887766554433221100"));
        Map<Integer, byte[]> gb = new LinkedHashMap<Integer, byte[]>();
        gb.put(16, hex("0600" + "C0000000000000000000AAAA"));
        gb.put(32, new byte[8]);
        gb.put(48, hex("0102030405060708"));
        gbTags.add(gb);
        tags6B.add(hex("E00401000000B6B1" + "00000000000000000000000000000000"));
        defaults();
    }

    private void defaults() {
        settings.put("power", new byte[] { 1, 30, 2, 30, 3, 30, 4, 30 });
        settings.put("baseband", new byte[] { 1, 0, 0, 0 });
        settings.put("frequency", new byte[] { 0 });
        settings.put("qt", new byte[2]);
    }

    public static void main(String[] args) throws Exception {
        StandInReader reader = new StandInReader();
        if (args.length == 2 && args[0].equals("dial")) {
            int split = args[1].lastIndexOf(':');
            Socket socket = new Socket(args[1].substring(0, split), Integer.parseInt(args[1].substring(split + 1)));
            System.out.println("Stand-in reader dialled in to " + args[1]);
            reader.serve(socket.getInputStream(), socket.getOutputStream());
            return;
        }
        int port = reader.start(args.length > 0 ? Integer.parseInt(args[0]) : 7206);
        System.out.println("Stand-in reader listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Listens on the loopback port (0 picks a free one) and serves each connection; returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    serveInBackground(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in reader accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    public void serveInBackground(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> serve(in, out), "stand-in reader link");
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads frames until the stream ends; a frame with a bad CRC is dropped unanswered. */
    public void serve(InputStream input, OutputStream out) {
        DataInputStream in = new DataInputStream(input);
        try {
            while (true) {
                if (in.readUnsignedByte() != 0xAA) {
                    continue;
                }
                int cw0 = in.readUnsignedByte();
                int mid = in.readUnsignedByte();
                int address = (cw0 & 0x20) != 0 ? in.readUnsignedByte() : -1;
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                byte[] crc = new byte[2];
                in.readFully(crc);
                byte[] header = address < 0 ? new byte[] { (byte) cw0, (byte) mid } : new byte[] { (byte) cw0, (byte) mid, (byte) address };
                byte[] covered = concat(header, u16(data.length), data);
                if (Arrays.equals(crc, Helper_Protocol.CRC16_8005(covered, covered.length))) {
                    Link link = new Link(out, cw0 & 0x2F, address);
                    synchronized (this) {
                        try {
                            handle(link, cw0 & 0x0F, mid, data);
                        } catch (RuntimeException e) {
                            link.reply(mid, 6); // message parameter error
                        }
                    }
                }
            }
        } catch (EOFException e) {
            // the host closed the link
        } catch (IOException e) {
            // the link broke
        }
    }

    /** One command's way back: its CW0 (without the upload bit) and 485 address. */
    class Link {
        final OutputStream out;
        final int cw0;
        final int address;

        Link(OutputStream out, int cw0, int address) {
            this.out = out;
            this.cw0 = cw0;
            this.address = address;
        }

        void reply(int mid, byte[] data) throws IOException {
            send(cw0, mid, data);
        }

        void reply(int mid, int... data) throws IOException {
            reply(mid, bytes(data));
        }

        void upload(int group, int mid, byte[] data) throws IOException {
            send((cw0 & 0x20) | 0x10 | group, mid, data);
        }

        private void send(int cw, int mid, byte[] data) throws IOException {
            byte[] header = address < 0 ? new byte[] { (byte) cw, (byte) mid } : new byte[] { (byte) cw, (byte) mid, (byte) address };
            byte[] covered = concat(header, u16(data.length), data);
            byte[] crc = Helper_Protocol.CRC16_8005(covered, covered.length);
            if (damageNextFrame) {
                damageNextFrame = false;
                crc[0] ^= 0xFF;
            }
            out.write(concat(new byte[] { (byte) 0xAA }, covered, crc));
            out.flush();
        }
    }

    void handle(Link link, int group, int mid, byte[] data) throws IOException {
        switch (group << 8 | mid) {
            case 0x0101: // base-band software version: "V1.2"
                link.reply(mid, 0, 0, 1, 2);
                break;
            case 0x0100: // reader information: version, hardware name, maximum frequency
                byte[] name = "StandIn_R1".getBytes("ascii");
                link.reply(mid, concat(new byte[] { 0, 0, 1, 2 }, u16(name.length), name, u32(928000)));
                break;
            case 0x0105: // network parameters
                link.reply(mid, network);
                break;
            case 0x0106: // MAC
                link.reply(mid, mac);
                break;
            case 0x0108: // Ethernet link: mode, U16 listening port, host server address and U16 port
                link.reply(mid, concat(new byte[] { (byte) mode }, u16(server != null ? server.getLocalPort() : 0), hostServer, u16(hostServerPort)));
                break;
            case 0x0210: // read 6C tags
                read(link, data);
                break;
            case 0x0211: // write 6C tag memory
                link.reply(mid, write(data));
                break;
            case 0x0212: // lock 6C tag memory
                link.reply(mid, lock(data));
                break;
            case 0x0213: // kill 6C tag
                link.reply(mid, kill(data));
                break;
            case 0x0214: // QT option of Higgs tags: antenna, 0 read or 1 write, optional fields (3: the U16 QT word)
                if (data[1] == 1) {
                    settings.put("qt", fields(data, 2).get(3));
                }
                link.reply(mid, data[1] == 1 ? new byte[] { 0 } : settings.get("qt"));
                break;
            case 0x02FF: // stop reading
                link.reply(mid, 0);
                break;
            case 0x0201: // power: pairs of antenna and power
                settings.put("power", data);
                link.reply(mid, 0);
                break;
            case 0x0202:
                link.reply(mid, settings.get("power"));
                break;
            case 0x020B: // baseband: pairs of key (1 to 4) and value
                byte[] baseband = settings.get("baseband").clone();
                for (int i = 0; i + 1 < data.length; i += 2) {
                    baseband[data[i] - 1] = data[i + 1];
                }
                settings.put("baseband", baseband);
                link.reply(mid, 0);
                break;
            case 0x020C:
                link.reply(mid, settings.get("baseband"));
                break;
            case 0x0203:
                settings.put("frequency", data);
                link.reply(mid, 0);
                break;
            case 0x0204:
                link.reply(mid, settings.get("frequency"));
                break;
            case 0x0240: // read 6B tags: antenna, start address, byte count
                link.reply(mid, 0);
                for (byte[] tag : tags6B) {
                    byte[] memory = Arrays.copyOfRange(tag, 8 + data[1], 8 + data[1] + data[2]);
                    link.upload(0x02, 0x20, concat(Arrays.copyOf(tag, 8), new byte[] { data[0], 1, (byte) 0x52, 3 }, u16(memory.length), memory));
                }
                link.upload(0x02, 0x21, new byte[] { 0 });
                break;
            case 0x0241: // write 6B: antenna, address, byte count, U16 length, data
                int address = data[1];
                int count = Helper_Protocol.U16BytesToInt(data, 3);
                for (int i = address; i < address + count; i++) {
                    if (locked6B[i]) {
                        link.reply(mid, 3);
                        return;
                    }
                }
                System.arraycopy(data, 5, tags6B.get(0), 8 + address, count);
                link.reply(mid, 0);
                break;
            case 0x0242: // lock a 6B byte: antenna, address, type
                locked6B[data[1]] = true;
                link.reply(mid, 0);
                break;
            case 0x0243: // 6B lock state: antenna, address, length
                link.reply(mid, 0, data[1], locked6B[data[1]] ? 1 : 0);
                break;
            case 0x0250: // read GB tags
                link.reply(mid, 0);
                for (Map<Integer, byte[]> tag : gbTags) {
                    byte[] epcBank = tag.get(16);
                    byte[] epc = Arrays.copyOfRange(epcBank, 2, 2 + 2 * (epcBank[0] & 0xFF));
                    link.upload(0x02, 0x30, concat(u16(epc.length), epc, Arrays.copyOf(epcBank, 2), new byte[] { data[0], 1, (byte) 0x52 }));
                }
                link.upload(0x02, 0x31, new byte[] { 0 });
                break;
            case 0x0251: // write GB: antenna, area, U16 start word, U16 length, data
                int area = data[1] & 0xFF;
                if (gbLocks.getOrDefault(area, 0) != 0) {
                    link.reply(mid, 7);
                    return;
                }
                byte[] memory = gbTags.get(0).get(area);
                int start = Helper_Protocol.U16BytesToInt(data, 2);
                int len = Helper_Protocol.U16BytesToInt(data, 4);
                memory = Arrays.copyOf(memory, Math.max(memory.length, 2 * start + len));
                System.arraycopy(data, 6, memory, 2 * start, len);
                gbTags.get(0).put(area, memory);
                link.reply(mid, 0);
                break;
            case 0x0252: // lock GB: antenna, area, lock type
                gbLocks.put(data[1] & 0xFF, (int) data[2]);
                link.reply(mid, 0);
                break;
            case 0x0253: // destroy GB: antenna, 4-byte password (the first 4 bytes of area 32)
                byte[] killPassword = Arrays.copyOf(gbTags.isEmpty() ? new byte[4] : gbTags.get(0).get(32), 4);
                boolean killed = !Arrays.equals(killPassword, new byte[4]) && Arrays.equals(killPassword, Arrays.copyOfRange(data, 1, 5));
                if (killed) {
                    gbTags.remove(0);
                }
                link.reply(mid, killed ? 0 : 5);
                break;
            case 0x0209: // tag update parameters
            case 0x0109: // GPO state
            case 0x011E: // beep
            case 0x010B: // GPI parameters
                settings.put(Integer.toHexString(group << 8 | mid), data);
                link.reply(mid, 0);
                break;
            case 0x02E0: // extended baseband
                settings.put("baseBandX", data);
                link.reply(mid, 0);
                break;
            case 0x02E1:
                link.reply(mid, settings.getOrDefault("baseBandX", new byte[15]));
                break;
            case 0x0200: // reader property: min and max power, antenna count, then two U16-counted lists
                link.reply(mid, 0, 33, 4, 0, 2, 1, 2, 0, 1, 0);
                break;
            case 0x015E: // serial number: U16 length, ASCII
                byte[] sn = "SN0001".getBytes("ascii");
                link.reply(mid, concat(u16(sn.length), sn));
                break;
            case 0x015C: // restore factory settings, guarded by the word 5AA5A55A
                boolean restore = Arrays.equals(data, hex("5AA5A55A"));
                if (restore) {
                    defaults();
                }
                link.reply(mid, restore ? 0 : 1);
                break;
            case 0x0500: // 485 parameters: index, value
                byte[] rs485 = settings.getOrDefault("rs485", new byte[] { 5, 0, 1 }).clone();
                rs485[data[0]] = data[1];
                settings.put("rs485", rs485);
                link.reply(mid, 0);
                break;
            case 0x0505:
                link.reply(mid, settings.getOrDefault("rs485", new byte[] { 5, 0, 1 }));
                break;
            case 0x0401: // firmware upgrade: S32 frame position, data
                link.reply(mid, upgrade(Helper_Protocol.GetS32ByBytes(data, 0), Arrays.copyOfRange(data, 4, data.length)));
                break;
            default: // unknown command: error code 2, "error MID"
                link.reply(mid, 2);
                break;
        }
    }

    /**
     * Position 0 without data starts a transfer; data frames must then come in order from 0, all
     * but the last 256 bytes long; position -1 ends it. Returns 0 when accepted, 1 when refused.
     */
    private int upgrade(int position, byte[] chunk) {
        if (position == 0 && chunk.length == 0) {
            firmware.reset();
            firmwareComplete = false;
            nextFirmwarePos = 0;
            return 0;
        }
        if (position == -1) {
            firmwareComplete = nextFirmwarePos > 0;
            return firmwareComplete ? 0 : 1;
        }
        if (position != nextFirmwarePos || firmware.size() % 256 != 0) {
            return 1;
        }
        firmware.write(chunk, 0, chunk.length);
        nextFirmwarePos++;
        return 0;
    }

    /** Antenna mask, read type, then optional fields: 1 match, 2 TID (mode, words), 3 user data (U16 start word, words). */
    private void read(Link link, byte[] data) throws IOException {
        int antenna = Integer.numberOfTrailingZeros(data[0] & 0xFF) + 1;
        byte[] match = null;
        int tidWords = -1;
        int userStart = 0;
        int userWords = -1;
        for (int i = 2; i < data.length; ) {
            int id = data[i++] & 0xFF;
            if (id == 1) {
                int len = Helper_Protocol.U16BytesToInt(data, i);
                match = Arrays.copyOfRange(data, i + 2, i + 2 + len);
                i += 2 + len;
            } else if (id == 2) {
                tidWords = data[i + 1] & 0xFF;
                i += 2;
            } else if (id == 3) {
                userStart = Helper_Protocol.U16BytesToInt(data, i);
                userWords = data[i + 2] & 0xFF;
                i += 3;
            } else {
                break;
            }
        }
        link.reply(0x10, 0);
        for (Tag tag : matching(match)) {
            byte[] epc = hex(tag.epc());
            byte[] upload = concat(u16(epc.length), epc, Arrays.copyOfRange(tag.banks[1], 2, 4), new byte[] { (byte) antenna, 1, (byte) 0x52 });
            if (tidWords >= 0) {
                byte[] tid = Arrays.copyOf(tag.banks[2], Math.min(tag.banks[2].length, 2 * tidWords));
                upload = concat(upload, new byte[] { 3 }, u16(tid.length), tid);
            }
            if (userWords >= 0) {
                byte[] user = Arrays.copyOfRange(tag.banks[3], 2 * userStart, 2 * (userStart + userWords));
                upload = concat(upload, new byte[] { 4 }, u16(user.length), user);
            }
            long now = System.currentTimeMillis();
            upload = concat(upload, new byte[] { 7 }, u32(now / 1000), u32(now % 1000 * 1000));
            link.upload(0x02, 0x00, upload);
        }
        link.upload(0x02, 0x01, new byte[] { 0 });
    }

    /** Antenna, bank, U16 start word, U16 byte count, data, then optional fields: 1 match, 2 access password. */
    private int write(byte[] data) {
        int bank = data[1];
        int start = Helper_Protocol.U16BytesToInt(data, 2);
        int len = Helper_Protocol.U16BytesToInt(data, 4);
        byte[] value = Arrays.copyOfRange(data, 6, 6 + len);
        Map<Integer, byte[]> fields = fields(data, 6 + len);
        List<Tag> targets = targets(fields.get(1));
        if (targets.isEmpty()) {
            return 10; // tag lost
        }
        for (Tag tag : targets) {
            int area = bank == 0 ? (start < 2 ? 0 : 1) : bank + 1;
            if (tag.lock[area] == 3 || tag.lock[area] == 1 && !Arrays.equals(fields.get(2), Arrays.copyOfRange(tag.banks[0], 4, 8))) {
                return 7; // the data area is locked
            }
            byte[] memory = tag.banks[bank];
            if (memory.length < 2 * start + len) {
                memory = Arrays.copyOf(memory, 2 * start + len);
            }
            System.arraycopy(value, 0, memory, 2 * start, len);
            if (bank == 1) {
                memory = Arrays.copyOf(memory, 4 + 2 * ((memory[2] & 0xFF) >> 3));
            }
            tag.banks[bank] = memory;
        }
        return 0;
    }

    /** Antenna, lock area, lock type, then optional fields (1 match). */
    private int lock(byte[] data) {
        List<Tag> targets = targets(fields(data, 3).get(1));
        if (targets.isEmpty()) {
            return 10; // tag lost
        }
        for (Tag tag : targets) {
            if (tag.lock[data[1]] == 3) {
                return 7; // a permanent lock cannot change
            }
            tag.lock[data[1]] = data[2];
        }
        return 0;
    }

    /** Antenna, 4-byte kill password, then optional fields (1 match). A zero kill password kills nothing. */
    private int kill(byte[] data) {
        List<Tag> targets = targets(fields(data, 5).get(1));
        if (targets.isEmpty()) {
            return 7; // tag lost
        }
        for (Tag tag : targets) {
            byte[] password = Arrays.copyOfRange(tag.banks[0], 0, 4);
            if (Arrays.equals(password, new byte[4]) || !Arrays.equals(password, Arrays.copyOfRange(data, 1, 5))) {
                return 5; // kill password error
            }
            tag.killed = true;
        }
        return 0;
    }

    /** Optional fields from offset on: id 1 carries a U16 byte count; the others used here are 4 bytes (2 access password) or 2 bytes. */
    private static Map<Integer, byte[]> fields(byte[] data, int offset) {
        Map<Integer, byte[]> fields = new LinkedHashMap<Integer, byte[]>();
        for (int i = offset; i < data.length; ) {
            int id = data[i++] & 0xFF;
            int len = id == 1 ? Helper_Protocol.U16BytesToInt(data, i) : id == 2 ? 4 : 2;
            if (id == 1) {
                i += 2;
            }
            fields.put(id, Arrays.copyOfRange(data, i, Math.min(i + len, data.length)));
            i += len;
        }
        return fields;
    }

    /** With a match, the tags it selects; without, the first tag in the field. */
    private List<Tag> targets(byte[] match) {
        List<Tag> found = matching(match);
        return match == null && !found.isEmpty() ? found.subList(0, 1) : found;
    }

    /** Tags in the field whose bank bits equal the match: bank byte, U16 start bit, bit count, data. */
    private List<Tag> matching(byte[] match) {
        List<Tag> found = new ArrayList<Tag>();
        for (Tag tag : tags) {
            if (!tag.killed && (match == null || bitsEqual(tag.banks[match[0]], Helper_Protocol.U16BytesToInt(match, 1), match[3] & 0xFF, match, 4))) {
                found.add(tag);
            }
        }
        return found;
    }

    private static boolean bitsEqual(byte[] memory, int startBit, int bits, byte[] pattern, int offset) {
        for (int i = 0; i < bits; i++) {
            int bit = startBit + i;
            if (bit / 8 >= memory.length || offset + i / 8 >= pattern.length) {
                return false;
            }
            if ((memory[bit / 8] >> (7 - bit % 8) & 1) != (pattern[offset + i / 8] >> (7 - i % 8) & 1)) {
                return false;
            }
        }
        return true;
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    static byte[] u16(int value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    static byte[] u32(long value) {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hexText(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
