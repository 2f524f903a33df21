/*
 * Robolectric tests that drive the point-of-sale app through login, the sale screen and payment
 * while each kind of peripheral is replaced by something the test can feed or read back: network,
 * built-in, serial, Bluetooth and USB receipt printers, NFC M1 and magnetic card readers, hardware
 * scanners and camera scanning. start must run first in every test, because it sets main and sale,
 * which all other helpers read. The screen helpers build on each other: detail opens the bill
 * detail, pay goes on from there to the pay screen, and cashSale runs a whole sale. The two
 * @Implements classes are Robolectric shadows whose static fields are shared across tests, so each
 * test sets them before the app touches the shadowed class.
 */
package com.sylalin.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.barcode.BarcodeUtility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.RemoteView;
import com.king.zxing.DefaultCameraScan;
import com.rscja.deviceapi.Barcode2D;
import com.sr.SrPrinter;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.WtkScanner;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.ActivityCameraScanBinding;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingDetailSdBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingListSdBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingSdBinding;
import com.sylalin.dessert.databinding.PopItemBillDetailBinding;
import com.sylalin.dessert.login.LoginActivity;
import com.sylalin.dessert.pay.CardPayFragment;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.pay.ScorePayFragment;
import com.sylalin.dessert.stocktaking.StocktakingSetQtyDialogFragment;
import com.sylalin.dessert.stocktaking.StocktakingDetailSdFragment;
import com.sylalin.dessert.stocktaking.StocktakingListSdFragment;
import com.sylalin.dessert.stocktaking.StocktakingSdFragment;
import com.sylalin.dessert.vip.InputVipFragment;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.util.SerialPort;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * The activity that Host.login returns; it is the root for every fragment lookup, broadcast
     * and key event in the tests.
     */
    private MainActivity main;
    /**
     * Bound once to the sale tab's view in start, so amount and the sale helpers always read that
     * first view.
     */
    private FragmentSaleTabBinding sale;

    /**
     * Opens the login screen, sets the device identity and logs in, leaving the sale tab on pager
     * page 1 with the looper idle.
     */
    private void start(String brand, String model) {
        LoginActivity login = Host.launch();
        // A null brand keeps Robolectric's Build values. Otherwise brand and model are set before
        // login, so whatever the app checks during startup already sees them.
        if (brand != null) {
            ShadowBuild.setBrand(brand);
            ShadowBuild.setModel(model);
        }
        // Makes hasSystemFeature(FEATURE_CAMERA_ANY) answer true to the app in every test,
        // including those started with a null brand.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        main = Host.login(login, "88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.idle();
    }

    private void amount(String amount) {
        // Polls until the total matches exactly, so amount("￥56.00") passes only after a second
        // ￥28.00 item, not while the text still reads ￥28.00.
        Host.waitFor("amount " + amount, () -> amount.equals(sale.theAmountTextView.getText().toString()));
    }

    /**
     * Clicks pay on the sale tab and returns the binding of the bill detail, found by the top
     * fragment's tag.
     */
    private FragmentBillDetailBinding detail() {
        Host.pause();
        Host.click(sale.thePayButton);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        return FragmentBillDetailBinding.bind(main.getTopFragment().getView());
    }

    /**
     * Goes on from the bill detail to the pay screen. It also waits for CashPayFragment, because
     * the PayFragment tag alone does not prove the cash page inside it exists yet.
     */
    private FragmentPayBinding pay() {
        FragmentBillDetailBinding detail = detail();
        Host.pause();
        Host.click(detail.thePayButton);
        Host.waitFor("the pay screen", () -> "PayFragment".equals(main.getTopFragment().getTag()) && Host.find(main, CashPayFragment.class) != null);
        return FragmentPayBinding.bind(main.getTopFragment().getView());
    }

    // 现金结算草莓蛋糕，返回单号
    private String cashSale() {
        // One strawberry-cake barcode at ￥28.00 paid with 50 in cash; each call creates a new
        // bill, so printer checks look only at output after their own baseline.
        Host.add(main, sale, "6901000000011", "￥28.00");
        return Host.payCash(main, sale, "50");
    }

    private static String gbk(byte[] bytes) {
        // Receipt bytes are decoded as GBK, so the Chinese store and item names can be found with
        // contains.
        return new String(bytes, Charset.forName("GBK"));
    }

    // 打印机收到的内容读回为小票
    private static void receipt(String what, Supplier<String> printed, String billNo) {
        // The supplier is called again on every poll, because output arrives in pieces and only
        // the closing thank-you text shows that the whole receipt is in.
        Host.waitFor(what + " receipt", () -> printed.get().contains("谢谢惠顾"));
        String text = printed.get();
        // The message carries the full decoded text, so a failed check shows what was printed.
        assertTrue(what + ": " + text, text.contains("甜心烘焙总店") && text.contains(billNo) && text.contains("草莓蛋糕"));
    }

    // 管道另一端读出的字节
    private static ByteArrayOutputStream drain(InputStream in) {
        // The buffer comes back at once and fills while the app writes. ByteArrayOutputStream
        // methods are synchronized, so toByteArray can be called while the copy runs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (Exception e) {
                // 写端关闭
            }
        });
        // A daemon thread, so a stream that never closes cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        return out;
    }

    // alps / topwise 机身串口：写到串口的字节落在本机文件里（robolectric.properties 挂上）
    @Implements(SerialPort.class)
    public static class SerialLine {
        /**
         * Must be set before the app opens the port: the constructor opens this file, and a null
         * wire makes FileOutputStream throw NullPointerException.
         */
        static File wire;
        /**
         * The path of the last port that was opened, checked after the serial receipt.
         */
        static String device;
        private FileOutputStream out;

        @Implementation
        protected void __constructor__(File device, int baudRate, int flags) throws IOException {
            SerialLine.device = device.getPath();
            this.out = new FileOutputStream(wire, true);
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return this.out;
        }

        @Implementation
        protected void close() throws IOException {
            this.out.close();
        }
    }

    @Test
    public void j45ReceiptOnNetworkBuiltInBluetoothAndUsbPrinters() throws Exception {
        start(null, null);
        GCFunc.setPrinterEnable(true);
        // 网络打印机：本机监听端口收 ESC/POS 数据
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            Thread t = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().transferTo(got);
                } catch (Exception e) {
                    // 关闭
                }
            });
            t.setDaemon(true);
            t.start();
            // Printer type 3 goes with the Wi-Fi IP and port settings, which point at the local
            // server.
            GCFunc.setPrinter(3);
            GCFunc.setWifiPrinterIP("127.0.0.1");
            GCFunc.setWifiPrinterPort(String.valueOf(server.getLocalPort()));
            String billNo = cashSale();
            receipt("network", () -> gbk(got.toByteArray()), billNo);
            // 0x1B is the ASCII escape byte that ESC/POS commands start with, so the stream must
            // open with a command, not with receipt text.
            assertEquals(0x1B, got.toByteArray()[0]);
        }

        // 内置打印机：商米、千禾(UNISOC)
        GCFunc.setPrinter(1);
        // The brand alone switches between built-in printers here, with printer type 1 for all
        // three. The length taken before the sale is an offset, so only this receipt's bytes are
        // checked.
        ShadowBuild.setBrand("SUNMI");
        int sunmi = InnerPrinterManager.getInstance().getPrinterService().getPrinted().length;
        String billNo = cashSale();
        receipt("Sunmi", () -> {
            byte[] all = InnerPrinterManager.getInstance().getPrinterService().getPrinted();
            return gbk(java.util.Arrays.copyOfRange(all, sunmi, all.length));
        }, billNo);
        ShadowBuild.setBrand("UNISOC");
        // Character offset into the text the QianHe printer has kept, for the same reason as the
        // Sunmi byte offset.
        int qianhe = SrPrinter.getPrinter().getText().length();
        String billNo2 = cashSale();
        receipt("QianHe", () -> SrPrinter.getPrinter().getText().substring(qianhe), billNo2);
        ShadowBuild.setBrand("alps");
        // SerialLine.wire must exist before this sale opens the port. deleteOnExit removes the
        // temp file when the JVM ends.
        SerialLine.wire = File.createTempFile("ttyS", null);
        SerialLine.wire.deleteOnExit();
        String billNoIBox = cashSale();
        receipt("IBox", () -> {
            try {
                return gbk(Files.readAllBytes(SerialLine.wire.toPath()));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, billNoIBox);
        // Under brand "alps" the receipt went to /dev/ttyS1, which the SerialLine constructor
        // recorded.
        assertEquals("/dev/ttyS1", SerialLine.device);

        // 蓝牙打印机：已配对设备按名称连接
        ShadowBuild.setBrand("robolectric");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BTP-58");
        android.bluetooth.BluetoothAdapter adapter = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        // The bytes the app writes to this device's RFCOMM socket for that UUID are drained into
        // bt through the shadow's output sink.
        ByteArrayOutputStream bt = drain(shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink());
        GCFunc.setPrinter(2);
        GCFunc.setBluetoothPrinterName("BTP-58");
        String billNo3 = cashSale();
        receipt("Bluetooth", () -> gbk(bt.toByteArray()), billNo3);
        // 未配对的打印机：结算后提示初始化失败，确定后开下一单
        GCFunc.setBluetoothPrinterName("BTP-80");
        Host.add(main, sale, "6901000000011", "￥28.00");
        pay();
        // Types 50 on the cash page's keypad, which pays the ￥28.00 bill.
        Host.keypad(Host.find(main, CashPayFragment.class), "50");
        Host.waitFor("the printer alert", () -> String.valueOf(Host.alert(main)).contains("无法连接到打印机"));
        Host.answer(main, "确定");
        // After the alert is answered, the sale still has to complete and the sale screen has to
        // be ready for the next bill.
        Host.paid(main, sale);

        // USB 打印机（设置页不提供，取 printer=4）：PrinterUtils 选出的打印机重打这张单
        UsbEndpoint out = new UsbEndpoint(0x01, 2, 64, 0);
        UsbInterface intf = new UsbInterface(0, 0, "printer", 7, 1, 2);
        intf.setEndpoints(new UsbEndpoint[]{out, new UsbEndpoint(0x81, 2, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "cfg", 0, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5011, 7, 1, 2, "maker", "POS58", "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
        // Added with permission granted, so the app can open the device without asking for USB
        // permission.
        shadowOf((UsbManager) main.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        GCFunc.setPrinter(4);
        // These IDs match the product and vendor given to UsbDevice.Builder, which lets the
        // printer lookup pick this device.
        GCFunc.setUsbPrinterProductID(0x5011);
        GCFunc.setUsbPrinterVendorID(0x0483);
        // A one-element array, because the lambda cannot assign a local variable.
        PrintFun[] printer = {null};
        PrinterUtils.initPrinter(main, (ok, p, msg) -> printer[0] = p);
        // Checked straight after initPrinter, so the test needs the callback to have run before
        // initPrinter returns.
        assertTrue(printer[0] instanceof USBPrinter);
        // The private connection is read by reflection to reach the shadow's stream of outgoing
        // bulk data.
        Field f = USBPrinter.class.getDeclaredField("mDeviceConnection");
        f.setAccessible(true);
        ByteArrayOutputStream usbOut = drain(shadowOf((UsbDeviceConnection) f.get(printer[0])).getOutgoingDataStream());
        // Passing true must add the reprint marker, which the next two assertions require along
        // with the usual receipt content.
        printer[0].printSaleBill(DbLocal.getSaleBill(billNo3), DbLocal.getSaleFlows(billNo3), DbLocal.getPayFlows(billNo3), true);
        receipt("USB", () -> gbk(usbOut.toByteArray()), billNo3);
        assertTrue(gbk(usbOut.toByteArray()).contains("*重打印小票*"));
    }

    // 贴在手机 NFC 天线上的 M1 卡：第 2 扇区 A 密钥，块 8 存卡号
    private static Tag m1Tag(byte[] keyA, String cardNo) {
        // The sector that the last authentication opened, or -1. A read works only inside that
        // sector.
        INfcTag card = new INfcTag.Stub() {
            private int mAuthed = -1;

            @Override
            public TransceiveResult transceive(int handle, byte[] cmd, boolean raw) {
                // An authentication command has the key in bytes 6 to 11 and the block in byte 1.
                // The sector is block / 4, so block 8 gives sector 2. A wrong key resets mAuthed
                // to -1 and fails.
                if (cmd[0] == 0x60) {
                    mAuthed = Arrays.equals(Arrays.copyOfRange(cmd, 6, 12), keyA) ? cmd[1] / 4 : -1;
                    return new TransceiveResult(mAuthed < 0 ? TransceiveResult.RESULT_FAILURE : TransceiveResult.RESULT_SUCCESS, new byte[0]);
                }
                // A read of block 8 gives cardNo's bytes with zeros after them up to 16 bytes.
                // Other blocks of the opened sector read as all zeros.
                if (cmd[0] == 0x30 && mAuthed == cmd[1] / 4) {
                    byte[] block = new byte[16];
                    if (cmd[1] == 8) System.arraycopy(cardNo.getBytes(), 0, block, 0, cardNo.length());
                    return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, block);
                }
                // Any other command, or a read outside the opened sector, fails with no data.
                return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
            }

            // The methods from here on give fixed answers: connect and reconnect succeed, the tag
            // is always present and up to date, and there is no NDEF support.
            @Override
            public int connect(int handle, int tech) {
                return 0;
            }

            @Override
            public int reconnect(int handle) {
                return 0;
            }

            @Override
            public int[] getTechList(int handle) {
                return new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC};
            }

            @Override
            public boolean isNdef(int handle) {
                return false;
            }

            @Override
            public boolean isPresent(int handle) {
                return true;
            }

            @Override
            public NdefMessage ndefRead(int handle) {
                return null;
            }

            @Override
            public int ndefWrite(int handle, NdefMessage msg) {
                return -1;
            }

            @Override
            public int ndefMakeReadOnly(int handle) {
                return -1;
            }

            @Override
            public boolean ndefIsWritable(int handle) {
                return false;
            }

            @Override
            public int formatNdef(int handle, byte[] key) {
                return -1;
            }

            @Override
            public Tag rediscover(int handle) {
                return null;
            }

            @Override
            public int setTimeout(int tech, int timeout) {
                return 0;
            }

            @Override
            public int getTimeout(int tech) {
                return 0;
            }

            @Override
            public void resetTimeouts() {
            }

            @Override
            public boolean canMakeReadOnly(int ndefType) {
                return false;
            }

            @Override
            public int getMaxTransceiveLength(int tech) {
                return 253;
            }

            @Override
            public boolean getExtendedLengthApdusSupported() {
                return false;
            }

            @Override
            public boolean isTagUpToDate(long cookie) {
                return true;
            }
        };
        // Tag takes one extras bundle per technology, in the same order as the tech list; only
        // NfcA gets SAK and ATQA values.
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{4, 0});
        // Four-byte UID, service handle 1 and cookie 1L. isTagUpToDate returns true for any
        // cookie, so the tag is never treated as stale.
        Tag tag = new Tag(new byte[]{0x11, 0x22, 0x33, 0x44}, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 1, 1L, card);
        // Robolectric 的 ShadowBasicTagTechnology.connect 只记标志，不登记已连接的技术
        tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC);
        return tag;
    }

    @Test
    public void j46SunmiMagneticAndM1CardsReachThePayScreens() throws Exception {
        // NFC has to exist before start, so the adapter is there when the app registers for
        // foreground dispatch.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        start("SUNMI", "P2");
        // The card reader is set on ApplicationEx at some point after login, so the test waits for
        // it instead of reading it at once.
        Host.waitFor("the pay kernel", () -> ApplicationEx.mReadCardOptV2 != null);
        ReadCardOptV2 reader = ApplicationEx.mReadCardOptV2;
        Host.add(main, sale, "6901000000011", "￥28.00");
        FragmentPayBinding pay = pay();
        // 储值卡：手机 NFC 贴 M1 卡，再刷磁条卡
        Host.paymentTab(pay, "储值卡");
        EditText cardNo = Host.find(main, CardPayFragment.class).getView().findViewById(R.id.theInputEditText);
        TextView amount = Host.find(main, CardPayFragment.class).getView().findViewById(R.id.theAmountEditText);
        // Sends the pending intent the app registered for foreground dispatch, with the fake tag
        // as EXTRA_TAG. Key bytes 1 to 6 do not match, so the read must be refused.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).getIntent().send(main, 0,
                new Intent().putExtra(NfcAdapter.EXTRA_TAG, m1Tag(new byte[]{1, 2, 3, 4, 5, 6}, "M0001")));
        Host.waitFor("the refusal", () -> "读卡失败:密码校验失败".equals(Host.alert(main)));
        Host.answer(main, "确定");
        shadowOf(NfcAdapter.getDefaultAdapter(main)).getIntent().send(main, 0,
                new Intent().putExtra(NfcAdapter.EXTRA_TAG, m1Tag(new byte[]{-1, -1, -1, -1, -1, -1}, "M0001")));
        Host.waitFor("the member by NFC", () -> "25".equals(amount.getText().toString()) && "M0001".equals(cardNo.getText().toString()));
        // Cleared so the next wait can pass only after the magnetic read fills them again.
        cardNo.setText("");
        amount.setText("");
        Bundle tracks = new Bundle();
        // The reader gets the card number under the key "TRACK2", as the magnetic card path
        // expects.
        tracks.putString("TRACK2", "M0001");
        reader.swipeMagCard(tracks);
        Host.waitFor("the member by magnetic card", () -> "25".equals(amount.getText().toString()));
        assertEquals("M0001", cardNo.getText().toString());
        // 积分：M1 卡，密码不对时提示，正确密码读出卡号
        Host.paymentTab(pay, "积分");
        byte[] key = {-1, -1, -1, -1, -1, -1};
        // Card UID, key, block 8 and the bytes stored there. This key is wrong, so only a toast is
        // expected.
        reader.putM1Card("A1B2C3D4", new byte[]{1, 2, 3, 4, 5, 6}, 8, "M0001".getBytes());
        Host.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("读卡失败：密码校验失败"));
        // The card is taken away before the next one, so the reader treats the second placement as
        // a new card.
        reader.removeCard();
        reader.putM1Card("A1B2C3D4", key, 8, "M0001".getBytes());
        View score = Host.find(main, ScorePayFragment.class).getView();
        Host.waitFor("the member by M1 card", () -> "25".equals(((TextView) score.findViewById(R.id.theAmountEditText)).getText().toString()));
        assertEquals("M0001", ((TextView) score.findViewById(R.id.theInputEditText)).getText().toString());
        reader.removeCard();
    }

    private static boolean member(FragmentInputVipBinding vip) {
        // True once the member screen shows amount 500 and card M0001.
        return "500".equals(vip.amtTextView.getText().toString()) && "M0001".equals(vip.theInputEditText.getText().toString());
    }

    // 会员页返回清单明细，进入支付页
    private FragmentPayBinding payFromMember() {
        // Back from the member screen leaves the bill detail on top, whose pay button is clicked
        // next.
        main.onBackPressed();
        Host.idle();
        Host.pause();
        Host.click(FragmentBillDetailBinding.bind(main.getTopFragment().getView()).thePayButton);
        Host.waitFor("the pay screen", () -> "PayFragment".equals(main.getTopFragment().getTag()) && Host.find(main, CashPayFragment.class) != null);
        return FragmentPayBinding.bind(main.getTopFragment().getView());
    }

    /**
     * Opens stocktaking from the drawer, adds a sheet and opens the first one in the list.
     */
    private void stocktakingDetail() {
        Host.drawer(main, "库存盘点");
        Host.click(FragmentStocktakingSdBinding.bind(Host.find(main, StocktakingSdFragment.class).getView()).theStocktakingButton);
        Host.waitFor("the sheets", () -> Host.find(main, StocktakingListSdFragment.class) != null);
        FragmentStocktakingListSdBinding list = FragmentStocktakingListSdBinding.bind(Host.find(main, StocktakingListSdFragment.class).getView());
        Host.waitFor("the list", () -> list.theItemRecyclerView.getAdapter() != null);
        Host.pause();
        Host.click(list.theAddButton);
        Host.waitFor("a new sheet", () -> list.theItemRecyclerView.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and idled first.
        list.theItemRecyclerView.scrollToPosition(0);
        Host.idle();
        Host.click(list.theItemRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theContentLayout));
        Host.waitFor("the sheet", () -> Host.find(main, StocktakingDetailSdFragment.class) != null);
    }

    /**
     * Reaches the member screen through the bill detail's more menu; the popup is taken as the
     * latest one the application showed.
     */
    private FragmentInputVipBinding memberScreen() {
        FragmentBillDetailBinding detail = detail();
        Host.pause();
        Host.click(detail.theMoreImageView);
        Host.click(PopItemBillDetailBinding.bind(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).menuVip);
        Host.waitFor("the member screen", () -> Host.find(main, InputVipFragment.class) != null);
        return FragmentInputVipBinding.bind(Host.find(main, InputVipFragment.class).getView());
    }

    @Test
    public void j47ScannersDeliverTheCodeToTheOpenScreen() {
        start("wtk", "D5500");
        // Four paths: two broadcast actions with their extras, a direct feed, and a feed followed
        // by the F9 key.
        Runnable[] scanners = {
                () -> main.sendBroadcast(new Intent("android.scanner.scan").putExtra("result", "6901000000011")),
                () -> main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "6901000000011")),
                () -> BarcodeUtility.getInstance().feed("6901000000011"),
                () -> {
                    // 扫描键 F9：rscja 扫描头
                    try {
                        Barcode2D.getInstance().feed("6901000000011");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // The rscja code is read only after the scan key is pressed, so feeding alone
                    // adds nothing.
                    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F9));
                }};
        // 销售页：每个扫描头扫一件
        for (int i = 0; i < scanners.length; i++) {
            scanners[i].run();
            // Each scan adds one ￥28.00 cake, so i = 0 expects ￥28.00 and i = 3 expects ￥112.00.
            amount(String.format("￥%d.00", 28 * (i + 1)));
        }
        // 会员页：扫会员码
        FragmentInputVipBinding vip = memberScreen();
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "M0001"));
        Host.waitFor("the member", () -> member(vip));
        // 支付页储值卡：扫会员码
        FragmentPayBinding pay = payFromMember();
        Host.paymentTab(pay, "储值卡");
        main.sendBroadcast(new Intent("android.scanner.scan").putExtra("result", "M0001"));
        Host.waitFor("the card pay member", () -> "M0001".equals(((TextView) Host.find(main, CardPayFragment.class).getView().findViewById(R.id.theInputEditText)).getText().toString()));
        // Two back presses leave the pay screen and the bill detail, so the drawer is reachable
        // for stocktaking.
        main.onBackPressed();
        main.onBackPressed();
        Host.idle();
        // 盘点单：扫商品进入数量框
        stocktakingDetail();
        BarcodeUtility.getInstance().feed("6901000000011");
        // A scanned item on an open sheet must open the quantity dialog for that item.
        qtyDialog("6901000000011");
    }

    // D5500 的 /proc/wtk_cameraInfo：报告扫描头型号（robolectric.properties 挂上）
    @Implements(WtkScanner.class)
    public static class WtkCameraInfo {
        /**
         * Returned as the scanner model for every test. The default "" is restored after use, so a
         * model set by one test does not leak into later ones.
         */
        static String info = "";

        @Implementation
        protected String readMTKScannerInfo() {
            return info;
        }
    }

    @Test
    public void j47ZebraSoftDecoderOnSe2100D5500() {
        // Set before start and cleared right after, so only this start sees the model.
        WtkCameraInfo.info = "se2100mipiyuv";
        start("wtk", "D5500");
        WtkCameraInfo.info = "";
        // 扫描键 F9：Zebra 软解码（解码器在后台打开，按到解出为止）
        Barcode2DWithSoft.getInstance().feed("6901000000011");
        Host.waitFor("the Zebra scan", () -> {
            // F9 is sent again on each poll and the looper is idled, until the decoder is open and
            // the total reaches ￥28.00.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F9));
            Host.idle();
            return "￥28.00".equals(sale.theAmountTextView.getText().toString());
        });
    }

    private void qtyDialog(String itemNo) {
        // Waits for the dialog, then checks that its item number is exactly the scanned code.
        Host.waitFor("the quantity dialog", () -> Host.find(main, StocktakingSetQtyDialogFragment.class) != null);
        assertEquals(itemNo, ((TextView) Host.find(main, StocktakingSetQtyDialogFragment.class).getView().findViewById(R.id.theItemNoTextView)).getText().toString());
    }

    private static boolean feedFrame(DefaultCameraScan camera, String text) throws Exception {
        // A 240 by 240 QR matrix; each module becomes one luma byte, so the frame has 57,600 bytes
        // in row-major order (r * width + c).
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] y = new byte[m.getWidth() * m.getHeight()];
        for (int r = 0; r < m.getHeight(); r++) {
            // Dark modules become 0 and light ones 255, giving a grey image the decoder can read.
            for (int c = 0; c < m.getWidth(); c++) y[r * m.getWidth() + c] = (byte) (m.get(c, r) ? 0 : 255);
        }
        // The returned boolean says whether the camera scan decoded the frame; cameraScan asserts
        // it is true.
        return camera.feedFrame(y, m.getWidth(), m.getHeight());
    }

    // 点扫码按钮，按设置的方式扫出 code
    private void cameraScan(View button, String code) throws Exception {
        Host.pause();
        Host.click(button);
        // The current setting chooses the path: an in-app dialog with a ZXing camera, or a
        // separate activity with a RemoteView.
        if (com.sylalin.util.ExtFunc.useZxingBarcodeScanning()) {
            CameraScanDialogFragment dialog = Host.find(main, CameraScanDialogFragment.class);
            assertNotNull("camera dialog", dialog);
            // The dialog's camera is private, so reflection reaches it to push a frame.
            Field camera = CameraScanDialogFragment.class.getDeclaredField("mCameraScan");
            camera.setAccessible(true);
            assertTrue(feedFrame((DefaultCameraScan) camera.get(dialog), code));
        } else {
            CameraScanActivity scan = Host.next(main, CameraScanActivity.class);
            ((RemoteView) ActivityCameraScanBinding.bind(Host.content(scan)).previewLayout.getChildAt(0)).feed(code);
            assertTrue(scan.isFinishing());
        }
        // Lets the result reach the screen that started the scan before the caller checks it.
        Host.idle();
    }

    @Test
    public void j48CameraScanOnMemberPayAndStocktakingScreens() throws Exception {
        start(null, null);
        Host.add(main, sale, "6901000000011", "￥28.00");
        String[] modes = {"Zxing", "HuaWeiScanKit"};
        FragmentInputVipBinding vip = memberScreen();
        for (String mode : modes) {
            GCFunc.setCameraScanMode(mode);
            // Both fields are cleared for each mode, so member(vip) passes only on this mode's
            // scan.
            vip.theInputEditText.setText("");
            vip.amtTextView.setText("");
            cameraScan(vip.theScanImageView, "M0001");
            Host.waitFor(mode + " member", () -> member(vip));
        }
        FragmentPayBinding pay = payFromMember();
        Host.paymentTab(pay, "储值卡");
        TextView cardNo = Host.find(main, CardPayFragment.class).getView().findViewById(R.id.theInputEditText);
        for (String mode : modes) {
            GCFunc.setCameraScanMode(mode);
            cardNo.setText("");
            cameraScan(pay.theScanImageView, "M0001");
            Host.waitFor(mode + " card pay member", () -> "M0001".equals(cardNo.getText().toString()));
        }
        // Two back presses leave the pay screen and the bill detail, as in the scanner test.
        main.onBackPressed();
        main.onBackPressed();
        Host.idle();
        stocktakingDetail();
        for (String mode : modes) {
            GCFunc.setCameraScanMode(mode);
            cameraScan(FragmentStocktakingDetailSdBinding.bind(Host.find(main, StocktakingDetailSdFragment.class).getView()).theScanImageView, "6901000000011");
            qtyDialog("6901000000011");
            // The dialog must be closed before the next mode, or qtyDialog would find the earlier
            // one.
            Host.click(Host.find(main, StocktakingSetQtyDialogFragment.class).getView().findViewById(R.id.theCancelButton));
            Host.waitFor("the dialog closed", () -> Host.find(main, StocktakingSetQtyDialogFragment.class) == null);
        }
    }
}
