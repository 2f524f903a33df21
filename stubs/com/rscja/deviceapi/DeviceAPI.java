// Stand-in for the rscja (Chainway) device API's DeviceAPI (com.rscja.deviceapi): the UHF module, with no tag in its field.
package com.rscja.deviceapi;

public class DeviceAPI {
    private static final DeviceAPI INSTANCE = new DeviceAPI();

    public static DeviceAPI getInstance() {
        return INSTANCE;
    }

    public synchronized int UHFSetEPCUserMode(char mode, byte retryCounter, int address, int length) {
        return 0;
    }

    public synchronized char[] UHFInventorySingleEPCTIDUSER() {
        return null;
    }

    public synchronized int UHFGetReceived_EX2(char[] buffer) {
        return -1;
    }

    public byte[] UHFUSBGetTagsDataRecvData(byte[] frame, int length) {
        return unpackFrame(frame, length);
    }

    public byte[] UHFInventorySingleRecvData(byte[] frame, int length) {
        return unpackFrame(frame, length);
    }

    // 帧：A5 5A + 总长(2) + 命令 + 数据 + 异或校验(总长..数据) + 0D 0A；返回 状态 0 + 数据长度 + 数据，出错返回 {1}
    private static byte[] unpackFrame(byte[] frame, int length) {
        if (length < 8 || (frame[0] & 0xFF) != 0xA5 || (frame[1] & 0xFF) != 0x5A
                || frame[length - 2] != 0x0D || frame[length - 1] != 0x0A
                || (((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF)) != length) {
            return new byte[]{1};
        }
        byte xor = 0;
        for (int i = 2; i < length - 3; i++) {
            xor ^= frame[i];
        }
        if (xor != frame[length - 3]) {
            return new byte[]{1};
        }
        byte[] out = new byte[length - 6];
        out[1] = (byte) (length - 8);
        System.arraycopy(frame, 5, out, 2, length - 8);
        return out;
    }
}
