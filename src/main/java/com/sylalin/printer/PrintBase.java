/*
 * Abstract base for receipt printers that turns text and comma-separated decimal command strings
 * into bytes and hands them to the subclass's SendData. The constructor loads the encoding, the
 * line width in bytes, the big-font command and the print count. The layout helpers pad with
 * spaces measured in encoded bytes against bytesOfLine, so a double-byte GB2312 character counts
 * as two columns. Command strings such as bigFontCom and outTextCom use a "d" token, split on
 * ",d,", into a command sent before the text and one sent after it. enableDoubleScale and
 * disableDoubleScale change bytesOfLine, so layout strings must be built after the scale is set.
 */
package com.sylalin.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public abstract class PrintBase {
    protected Context mContext;

    /**
     * Line width counted in bytes of encodingType, not characters; halved while double width is
     * on.
     */
    public int bytesOfLine;
    public String initCom;
    public String outTextCom;
    /**
     * Two command groups separated by ",d,": the first is sent before big text, the second after
     * it.
     */
    public String bigFontCom = "27,33,16,d,27,33,0";
    public String cutCom = "27,105";
    public String encodingType;
    public String headTitle;
    public int printCount = 1;
    public boolean isEnableDoubleWidth = false;

    public PrintBase(Context context) {
        mContext = context;
        try {
            encodingType = "GB2312";
            initCom = "27,64";

            // The stored parameter replaces the default only when it is non-empty. If any call in
            // this block throws, the fields not yet assigned keep their initializer values, e.g.
            // bytesOfLine stays 0.
            String it = DbBase.getSysParam("PrintInstructions", "27,33,16,d,27,33,0");
            if (!TextUtils.isEmpty(it)) {
                bigFontCom = it;
            }
            outTextCom = "d";
            cutCom = "27,105";
            bytesOfLine = GCFunc.getPrinterPaperWidth();
            headTitle = "欢迎光临";
            printCount = GCFunc.getBillPrintCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Close() {
    }

    protected abstract boolean Open() throws Exception;

    public boolean InitPrinter() {
        return SendCommand(initCom);
    }

    /**
     * Each comma token is parsed and cast to one byte, e.g. "27,64" becomes {27, 64}; a value
     * above 255 wraps in the cast. Any exception while splitting, parsing or sending makes this
     * return false.
     */
    public boolean SendCommand(String srCommand) {
        try {
            String[] comStrs = ExtFunc.RecvSplit(srCommand, ",");
            byte[] bytes = new byte[comStrs.length];
            for (int i = 0; i < comStrs.length; i++) {
                bytes[i] = (byte) ExtFunc.parseInt(comStrs[i]);
            }
            Log.v("发送指令", srCommand);
            SendData(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("发送指令失败", "发送打印指令失败");
        }

        return false;
    }

    protected abstract void SendData(byte[] data);

    /**
     * If bigFontCom does not split into at least two parts, the title prints at normal size; the
     * result is true either way.
     */
    public boolean PrintTitle(String srTitle) {
        String[] bigFontStr = ExtFunc.RecvSplit(bigFontCom, ",d,");

        if (bigFontStr.length >= 2) {
            SendCommand(bigFontStr[0]);
        }

        SendLineText(makeAlignCenter(srTitle));

        if (bigFontStr.length >= 2) {
            SendCommand(bigFontStr[1]);
        }
        return true;
    }

    /**
     * Sends only the before-text half of bigFontCom, so it must be paired with setPrint1Y, which
     * sends the after-text half.
     */
    public void setPrint2Y() {
        String[] comStr = ExtFunc.RecvSplit(bigFontCom, ",d,");
        if (comStr.length >= 2) {
            SendCommand(comStr[0]);
        }
    }

    public void setPrint1Y() {
        String[] comStr = ExtFunc.RecvSplit(bigFontCom, ",d,");
        if (comStr.length >= 2) {
            SendCommand(comStr[1]);
        }
    }

    /**
     * Mode values add up: width alone sends 32 and 4, height alone 16 and 8, both 48 and 12,
     * neither 0 and 0. The flag isEnableDoubleWidth is only set here; disableDoubleScale clears
     * it.
     */
    public synchronized void enableDoubleScale(boolean width, boolean height) {
        String printBit = "";
        int posWidth = 0;
        int posHeight = 0;

        if (width) {
            // Halving truncates, e.g. a 33-byte paper gives 16 columns.
            bytesOfLine = (int) (GCFunc.getPrinterPaperWidth() / 2.0);
            isEnableDoubleWidth = true;

            posWidth = 32;
            posHeight = 4;
        } else {
            bytesOfLine = GCFunc.getPrinterPaperWidth();
        }

        if (height) {
            posWidth += 16;
            posHeight += 8;
        }

        printBit = "27,33," + posWidth;
        SendCommand(printBit);

        printBit = "28,33," + posHeight;
        SendCommand(printBit);
    }

    /**
     * Resets both modes to 0, re-initializes the printer, then restores the full paper width.
     */
    public synchronized void disableDoubleScale() {
        SendCommand("27,33,0");
        SendCommand("28,33,0");
        InitPrinter();

        bytesOfLine = GCFunc.getPrinterPaperWidth();
        isEnableDoubleWidth = false;
    }

    public boolean PrintCenterString(String srCentr) {
        SendLineText(makeAlignCenter(srCentr));
        return true;
    }

    /**
     * An outTextCom of "" or "d" sends the bytes directly. One that splits into exactly two parts
     * wraps the text in those commands. Any other shape also sends the text bare. Returns false
     * only when encoding or sending throws.
     */
    public boolean SendLineText(String srLine) {
        Log.e("打印发送内容:", srLine);
        try {
            srLine += "\n";
            byte[] szBuffer = srLine.getBytes(encodingType);

            if (outTextCom.length() == 0 || outTextCom.equalsIgnoreCase("d")) {
                SendData(szBuffer);
            } else {
                String[] szOutParam = outTextCom.split(",d,");
                if (szOutParam.length == 2) {
                    SendCommand(szOutParam[0]);
                    SendData(szBuffer);
                    SendCommand(szOutParam[1]);
                } else {
                    SendData(szBuffer);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("发送文本指令失败原因", e.getMessage());
        }

        return false;
    }

    public String makeAlignCenter(String srInfo) {
        return makeAlignCenter(bytesOfLine, srInfo);
    }

    /**
     * Pads only on the left by half the free bytes, e.g. length 32 and an 8-byte GB2312 title give
     * 12 spaces. Text as wide as the line or wider is returned unpadded.
     */
    public String makeAlignCenter(int length, String sInfo) {
        StringBuilder ct = new StringBuilder(sInfo);
        try {
            int leftSpace = (length - sInfo.getBytes(encodingType).length) / 2;
            while (leftSpace > 0) {
                ct.insert(0, " ");
                leftSpace--;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("makeAlignCenter", e.getMessage());
        }

        return ct.toString();
    }

    // 输出左右对齐格式数据
    public String makeAlignSideLeft(String srLeft, String srRight) {
        int leftSpace;
        StringBuilder szResult = new StringBuilder("");

        try {
            // 真正的空格数
            leftSpace = bytesOfLine - srLeft.getBytes(encodingType).length
                    - srRight.getBytes(encodingType).length;
            if (leftSpace > 0) {
                szResult.append(srRight);
            } else {
                szResult.append("\n");
                szResult.append(srRight);
            }

            while (leftSpace > 0) {
                szResult.insert(0, " ");
                leftSpace--;

            }

            szResult.insert(0, srLeft);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("makeAlignSideLeft", e.getMessage());
        }

        return szResult.toString();
    }

    /**
     * Produces exactly bytesOfLine dashes, so the rule follows the current scale.
     */
    public String makeListLine() {
        StringBuilder strlist = new StringBuilder("");
        int t = bytesOfLine;
        while (t > 0) {
            strlist.insert(0, "-");
            t--;
        }
        return strlist.toString();
    }

    /**
     * Negative counts give an empty string; counts above bytesOfLine are clamped to it.
     */
    public String GetSpaceWithNum(int num) {
        StringBuilder space = new StringBuilder("");
        if (num > bytesOfLine) {
            num = bytesOfLine;
        }

        while (num > 0) {
            space.append(" ");
            num--;
        }
        return space.toString();
    }

    /**
     * Pads on the left so the text ends at bytesOfLine; text wider than the line is returned
     * unchanged.
     */
    public String makeAlignRight(String srRight) {
        StringBuilder srRez = new StringBuilder(srRight);

        try {
            int l1 = bytesOfLine;
            int l2 = srRight.getBytes(encodingType).length;
            l1 -= l2;
            while (l1 > 0) {
                srRez.insert(0, " ");
                l1--;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return srRez.toString();
    }

    // 普通文本打印：文本左对齐打印
    public boolean PrintLeftString(String strLeft) {
        SendLineText(strLeft);
        return true;
    }

    protected abstract void PrintQrCode(String srCode);

    protected abstract void PrintBarCode(String srCode);

    public void printQrCode(Bitmap bitmap) {
    }

    /**
     * With b set, trailing zeros are dropped after a first two-decimal format: 3.0 gives "3", 3.5
     * gives "3.5" and 3.25 gives "3.25".
     */
    public String GetNumberString(double db, boolean b) {
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        String sr = decimalFormat.format(db);
        if (b) {
            if (sr.endsWith(".00")) {
                decimalFormat.applyPattern("###0");
            } else if (sr.endsWith("0")) {
                decimalFormat.applyPattern("###0.0");
            } else {
                decimalFormat.applyPattern("###0.00");
            }
        }

        return decimalFormat.format(db);
    }

    // 将wChar重复num+1次拼接
    public String GetStringWithChar(String wChar, int num) {
        StringBuilder space = new StringBuilder("");
        while (num >= 0) {
            space.append(wChar);
            num--;
        }
        return space.toString();
    }

    /**
     * On a BluetoothPrinter the cut is skipped unless GCFunc.isBTCut() allows it; the result is
     * always true.
     */
    public boolean PrintCut() {
        if ((this instanceof BluetoothPrinter) && !GCFunc.isBTCut()) {
            return true;
        }

        if (!TextUtils.isEmpty(cutCom)) {
            SendCommand(cutCom);
        }

        return true;
    }

    public boolean PrintOneLine() {
        SendLineText(makeListLine());
        return true;
    }

    // 普通文本打印：文本左对齐、右对齐打印
    protected boolean Print2LeftString(String leftStr, String rightStr) {
        SendLineText(make2AlignSideLeft(leftStr, rightStr));
        return true;
    }

    /**
     * The right text starts at column bytesOfLine / 2, e.g. 32 columns and a 6-byte left text give
     * 10 spaces. A left text of half the line or more gets no spaces, and the right text is not
     * measured.
     */
    protected String make2AlignSideLeft(String srLeft, String srRight) {
        int leftSpace;
        StringBuilder szResult = new StringBuilder("");
        try {
            // 真正的空格数

            leftSpace = bytesOfLine / 2 - srLeft.getBytes(encodingType).length;
            szResult.append(srRight);

            while (leftSpace > 0) {
                szResult.insert(0, " ");
                leftSpace--;
            }

            szResult.insert(0, srLeft);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return szResult.toString();
    }

    public void openCashBox() {
        String szCode = GCFunc.getCashBoxOpenCmd();
        SendCommand(szCode);
    }

    // 获取num个空格
    protected String getSpaceWithNum(int num) {
        StringBuilder space = new StringBuilder("");
        if (num > bytesOfLine) {
            num = bytesOfLine;
        }

        while (num > 0) {
            space.append(" ");
            num--;
        }
        return space.toString();
    }

    /**
     * Byte length times iWidth, e.g. 4 bytes at width 2 gives 8. The fallback uses the char count
     * without iWidth.
     */
    protected int getStringLength(String sText, int iWidth) {
        int llen;
        try {
            llen = sText.getBytes(encodingType).length * iWidth;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            llen = sText.length();
        }
        return llen;
    }

    /***
     * @param arrValues  列表的值列表
     * @param arrAligns  列表的对齐方式，L:左对齐，R右对齐 C：居中对齐
     * @param arrLengths 列表的长度，0或负数：不显示这列；超出行宽时从前往后删除空格
     * @return 返回列表格式
     */
    protected String makeListItemGeneral(String[] arrValues, String[] arrAligns,
                                         int[] arrLengths) {
        StringBuilder text = new StringBuilder("");

        try {
            for (int i = 0; i < arrValues.length; i++) {
                String szText = arrValues[i];
                String szAlig = arrAligns[i];
                int llen = arrLengths[i];

                if (llen > 0) {
                    if (szAlig.equalsIgnoreCase("L")) {
                        int space = llen - szText.getBytes(encodingType).length;
                        if (space < 0) {
                            // Drops trailing characters one at a time until the bytes fit, e.g.
                            // llen 6 and "ABCDEFGH" keep "ABCDEF". A double-byte character that
                            // would straddle the edge is dropped whole, and the gap is padded.
                            int length = szText.length();
                            String szNewTxt = szText;
                            for (; length > 0; length--) {
                                szNewTxt = szText.substring(0, length);
                                space = llen - szNewTxt.getBytes(encodingType).length;
                                if (space >= 0) {
                                    break;
                                }
                            }

                            int temLen = szNewTxt.getBytes(encodingType).length;
                            text.append(szNewTxt);
                            text.append(getSpaceWithNum(llen - temLen));
                        } else {
                            text.append(szText);
                            text.append(getSpaceWithNum(space));
                        }
                    } else if (szAlig.equalsIgnoreCase("C")) {
                        int space = (llen - szText.getBytes(encodingType).length) / 2;
                        if (space > 0) {
                            text.append(getSpaceWithNum(space));
                            text.append(szText);
                            text.append(getSpaceWithNum(space));

                            // The odd-width fill compares llen with the whole line built so far,
                            // not with this column alone.
                            if (llen > text.toString().getBytes(encodingType).length) {
                                text.append(" ");
                            }
                        } else {
                            text.append(szText);
                            text.append(getSpaceWithNum(space));
                        }
                    } else {
                        text.append(getSpaceWithNum(llen
                                - szText.getBytes(encodingType).length));
                        text.append(szText);
                    }
                }
            }

            // 删除之前的空格
            while (text.toString().getBytes(encodingType).length > bytesOfLine) {
                int pos = text.indexOf(" ");
                if (pos >= 0) {
                    text.delete(pos, pos + 1);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }


    /**
     * An m outside 0 to 8 yields only a newline. A width, HRI position or height out of range
     * falls back to 2, 0 or 162.
     */
    public static byte[] GetBarCodeBytes(String data, int m, int height, int width, int hriPosition) {
        if (m < 0 || m > 8) {
            return new byte[]{'\n'};
        }

        if (width < 2 || width > 6) {
            width = 2;
        }

        if (hriPosition < 0 || hriPosition > 3) {
            hriPosition = 0;
        }

        if (height < 1 || height > 255) {
            height = 162; // 0xA2;
        }

        byte[] szResult = null;
        ByteArrayOutputStream Param = new ByteArrayOutputStream();
        try {
            Param.write(new byte[]{29, 102, 1});    // 设置HRI字体类型

            Param.write(new byte[]{29, 72, (byte) hriPosition});
            Param.write(new byte[]{29, 119, (byte) width});
            Param.write(new byte[]{29, 104, (byte) height});
            Param.write('\n');
            // Uses the platform default charset, not encodingType, and the length byte is cast, so
            // data over 255 bytes wraps.
            byte[] szData = data.getBytes();

            // m of 8 uses a separate header whose length counts two extra prefix bytes; the other
            // values encode the type as 65 + m.
            if (m == 8) {
                Param.write(new byte[]{29, 107, 73, (byte) (szData.length + 2), 123, 66});
            } else {
                Param.write(new byte[]{29, 107, (byte) (65 + m), (byte) szData.length});
            }

            Param.write(szData);
            Param.write('\n');
        } catch (Exception e) {
            e.printStackTrace();
        }

        szResult = Param.toByteArray();
        return szResult;
    }
}
