// Stand-in for the Sunmi pay kernel's AidlConstants (com.sunmi.pay.hardware.aidl): card type bits.
package com.sunmi.pay.hardware.aidl;

public class AidlConstants {

    public enum CardType {
        MAGNETIC(1),
        MIFARE(8);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
