/*
 * Lets the user choose a receipt printer and its print options. Each value is read through GCFunc
 * and PrintItemFormat, and most are written back as soon as their control changes. onCreateView
 * only inflates the layout; the init methods then run once, in order, from an idle handler after
 * the view is returned. Printer type decides which of the Bluetooth and network panels is visible,
 * both in initPrinter's listener and in the first checks of initBluetoothPrinter and
 * initNetworkPrinter. The network IP and port are the exception to writing on change: save copies
 * them from their text fields on each onPause.
 */
package com.sylalin.dessert.settings;

import android.app.AlertDialog;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PrintItemFormat;
import com.sylalin.dessert.databinding.FragmentPrinterSettingBinding;
import com.sylalin.printer.BluetoothCommunication;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;

public class PrinterSettingFragment extends BaseFragment {

    FragmentPrinterSettingBinding binding;
    private ArrayList<UsbDevice> mUsbDevices = null;
    private ArrayList<String> mUsbPrinterNames = new ArrayList<String>();

    /**
     * Position in this list is the printer code stored by GCFunc.setPrinter, so
     * setSelection(getPrinter()) in initPrinter restores the choice directly; reordering entries
     * would change what stored codes mean.
     */
    private ArrayList<String> mPrinters = new ArrayList<String>() {
        {
            /*
                0 - 无打印机
                1 - 设备自带打印机
                2 - 蓝牙打印机
                3 - 网络打印机
            */
            add("无打印机");
            add("设备自带打印机");
            add("蓝牙打印机");
            add("网络打印机");
        }
    };

    /**
     * Positions map to stored characters per line: 0 to 32, 1 to 48, 2 to 42. initPrinterParam
     * codes this mapping in both directions, so both places must change with this list.
     */
    private ArrayList<String> mPrinterPaperWidth = new ArrayList<String>() {
        {
            add("58mm - 32字符");
            add("80mm - 48字符");
            add("80mm - 40 ~ 48字符");
        }
    };

    /**
     * The entry at position p is the text of p + 1, which lets the listener store position + 1 and
     * the loader find the index with indexOf.
     */
    private ArrayList<String> mPrintEmptyLines = new ArrayList<String>() {
        {
            add("1");
            add("2");
            add("3");
            add("4");
            add("5");
            add("6");
            add("7");
            add("8");
            add("9");
            add("10");
        }
    };

    /**
     * Same layout as the empty-line list: position p stands for p + 1 copies, covering 1 to 5.
     */
    private ArrayList<String> mPrintTimes = new ArrayList<String>() {
        {
            add("1");
            add("2");
            add("3");
            add("4");
            add("5");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrinterSettingBinding.inflate(getLayoutInflater());

        // Returning false removes the idle handler after one run, so the controls are filled once
        // per view creation, once the message queue first goes idle; binding is already assigned
        // by then.
        Looper.myQueue().addIdleHandler(() -> {
            initPrinter();
            initBluetoothPrinter();
            initNetworkPrinter();
            initPrinterParam();
            initPrintFormat();
            initPreview();
            return false;
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the network fields, which have no change listener, each time the fragment
        // leaves the foreground.
        this.save();
    }

    private void initPrinter() {
        int nPrinter = GCFunc.getPrinter();
        ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.simple_list_item_user_right, mPrinters);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user_right);
        binding.thePrinterTypeSpinner.setAdapter(adapter);
        // The selection is set before the listener is attached; a Spinner can still report the
        // restored selection once it is laid out, which only stores the same code again and
        // re-applies panel visibility.
        binding.thePrinterTypeSpinner.setSelection(nPrinter);
        binding.thePrinterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cut row is hidden first so that only the Bluetooth case turns it back on.
                binding.theBTCutLayout.setVisibility(View.GONE);
                // 0 - 无打印机
                // 1 - 设备自带打印机
                // 2 - 蓝牙打印机
                // 3 - 网络打印机
                switch (position) {
                    // Each case stores the position as the printer code and shows at most one of
                    // the two detail panels.
                    case 0:
                        GCFunc.setPrinter(0);
                        binding.layoutBluetouchSetting.setVisibility(View.GONE);
                        binding.layoutNetworkPrinterSetting.setVisibility(View.GONE);
                        break;
                    case 1:
                        GCFunc.setPrinter(1);
                        binding.layoutBluetouchSetting.setVisibility(View.GONE);
                        binding.layoutNetworkPrinterSetting.setVisibility(View.GONE);
                        break;
                    case 2:
                        GCFunc.setPrinter(2);
                        binding.layoutBluetouchSetting.setVisibility(View.VISIBLE);
                        binding.theBTCutLayout.setVisibility(View.VISIBLE);
                        binding.layoutNetworkPrinterSetting.setVisibility(View.GONE);
                        break;
                    case 3:
                        GCFunc.setPrinter(3);
                        binding.layoutBluetouchSetting.setVisibility(View.GONE);
                        binding.layoutNetworkPrinterSetting.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        GCFunc.setPrinter(4);
                        binding.layoutBluetouchSetting.setVisibility(View.GONE);
                        binding.layoutNetworkPrinterSetting.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initBluetoothPrinter() {
        // Shows the saved device name, which changes only through selectBluetoothDevice.
        binding.theBlueTouchPrinterTextView.setText(GCFunc.getBluetoothPrinterName());
        // Hides the Bluetooth panels for any stored type but 2; later type changes are handled by
        // initPrinter's listener.
        if (GCFunc.getPrinter() != 2) {
            binding.layoutBluetouchSetting.setVisibility(View.GONE);
            binding.theBTCutLayout.setVisibility(View.GONE);
        }
        binding.theBTCutSwitch.setChecked(GCFunc.isBTCut());
        // The switch was set before this listener was attached, so restoring it does not write
        // back; each later toggle is stored at once.
        binding.theBTCutSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            GCFunc.setBTCut(isChecked);
        });
        binding.theBlueTouchPrinterTextView.setOnClickListener((view) -> {
            this.selectBluetoothDevice();
        });
    }

    private void initNetworkPrinter() {
        // These fields are only loaded here; edits reach storage through save on pause, not on
        // each keystroke.
        binding.theNetPrinterIpEditText.setText(GCFunc.getWifiPrinterIP());
        if (GCFunc.getPrinter() != 3)
            binding.layoutNetworkPrinterSetting.setVisibility(View.GONE);
        binding.theNetPrinterPortEditText.setText(GCFunc.getWifiPrinterPort());
    }

    private void initPrinterParam() {
        int thePrinterPaperWidth = GCFunc.getPrinterPaperWidth();
        ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.simple_list_item_user_right, mPrinterPaperWidth);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user_right);
        binding.thePrinterPaperWidthSpinner.setAdapter(adapter);
        // 0:32 1:48 2:42
        if (thePrinterPaperWidth == 32) {
            binding.thePrinterPaperWidthSpinner.setSelection(0);
        } else if (thePrinterPaperWidth == 48) {
            binding.thePrinterPaperWidthSpinner.setSelection(1);
        } else {
            binding.thePrinterPaperWidthSpinner.setSelection(2);
        }
        binding.thePrinterPaperWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    GCFunc.setPrinterPaperWidth(32);
                } else if (position == 1) {
                    GCFunc.setPrinterPaperWidth(48);
                } else {
                    GCFunc.setPrinterPaperWidth(42);
                }
                updatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int nPrintTimes = GCFunc.getBillPrintCount();
        // Out-of-range counts fall back to 1, so indexOf always finds the text; a stored 4 is
        // found as "4" at position 3.
        if (nPrintTimes < 1 || nPrintTimes > 5) nPrintTimes = 1;
        adapter = new ArrayAdapter(mActivity, R.layout.simple_list_item_user_right, mPrintTimes);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user_right);
        binding.thePrintTimesSpinner.setAdapter(adapter);
        binding.thePrintTimesSpinner.setSelection(this.mPrintTimes.indexOf(String.valueOf(nPrintTimes)));
        binding.thePrintTimesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p stores p + 1 copies, the inverse of the indexOf lookup above.
                GCFunc.setBillPrintCount(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        int nEmptyLines = GCFunc.getPrintEmptyLineCount();
        // Counts outside 1 to 10 fall back to 3, so a stored 12 shows "3" at position 2; storage
        // keeps 12 until a selection is reported.
        if (nEmptyLines < 1 || nEmptyLines > 10) nEmptyLines = 3;
        adapter = new ArrayAdapter(mActivity, R.layout.simple_list_item_user_right, mPrintEmptyLines);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user_right);
        binding.thePrintEmptyLineSpinner.setAdapter(adapter);
        binding.thePrintEmptyLineSpinner.setSelection(this.mPrintEmptyLines.indexOf(String.valueOf(nEmptyLines)));
        binding.thePrintEmptyLineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores position + 1, giving 1 to 10 lines.
                GCFunc.setPrintEmptyLineCount(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initPrintFormat() {
        // The switches are restored before their listeners are attached, so loading them neither
        // writes back nor calls updatePreview.
        binding.thePrintOriginPriceSwitch.setChecked(GCFunc.isPrintSrcPrice());
        binding.thePrintItemNoSwitch.setChecked(GCFunc.isPrintItemNo());
        binding.thePrintSalePriceSwitch.setChecked(GCFunc.isPrintSalePrice());
        binding.thePrintVipNameSwitch.setChecked(GCFunc.isPrintVipName());
        binding.thePrintSaleManSwitch.setChecked(GCFunc.isPrintSaleMan());
        binding.thePrintQtyAlignLeftSwitch.setChecked(GCFunc.isPrintQtyAlignLeft());
        binding.thePrintOriginPriceSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintSrcPrice(isChecked);
            updatePreview();
        });
        binding.thePrintItemNoSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintItemNo(isChecked);
            updatePreview();
        });
        binding.thePrintSalePriceSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintSalePrice(isChecked);
            updatePreview();
        });
        binding.thePrintVipNameSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintVipName(isChecked);
            updatePreview();
        });
        binding.thePrintSaleManSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintSaleMan(isChecked);
            updatePreview();
        });
        binding.thePrintQtyAlignLeftSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setPrintQtyAlignLeft(isChecked);
            updatePreview();
        });

        // Each receipt section has a pair of check boxes numbered 0 to 4, in the order title,
        // header, sale flow, pay flow and tail, restored from the w and h flags of that section's
        // format by its key string.
        PrintItemFormat.Format theFormat = PrintItemFormat.GET("PrintFormatTitle");
        binding.theW0CheckBox.setChecked(theFormat.w);
        binding.theH0CheckBox.setChecked(theFormat.h);
        theFormat = PrintItemFormat.GET("PrintFormatHeader");
        binding.theW1CheckBox.setChecked(theFormat.w);
        binding.theH1CheckBox.setChecked(theFormat.h);
        theFormat = PrintItemFormat.GET("PrintFormatSaleFlow");
        binding.theW2CheckBox.setChecked(theFormat.w);
        binding.theH2CheckBox.setChecked(theFormat.h);
        theFormat = PrintItemFormat.GET("PrintFormatPayFlow");
        binding.theW3CheckBox.setChecked(theFormat.w);
        binding.theH3CheckBox.setChecked(theFormat.h);
        theFormat = PrintItemFormat.GET("PrintFormatTail");
        binding.theW4CheckBox.setChecked(theFormat.w);
        binding.theH4CheckBox.setChecked(theFormat.h);
        // Each box writes only its own flag under its section key; these key strings must match
        // the ones used for loading above.
        binding.theW0CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETW("PrintFormatTitle", isChecked);
        });
        binding.theW1CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETW("PrintFormatHeader", isChecked);
        });
        binding.theW2CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETW("PrintFormatSaleFlow", isChecked);
        });
        binding.theW3CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETW("PrintFormatPayFlow", isChecked);
        });
        binding.theW4CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETW("PrintFormatTail", isChecked);
        });
        binding.theH0CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETH("PrintFormatTitle", isChecked);
        });
        binding.theH1CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETH("PrintFormatHeader", isChecked);
        });
        binding.theH2CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETH("PrintFormatSaleFlow", isChecked);
        });
        binding.theH3CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETH("PrintFormatPayFlow", isChecked);
        });
        binding.theH4CheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            PrintItemFormat.SETH("PrintFormatTail", isChecked);
        });
    }

    private void selectBluetoothDevice() {
        // A new BluetoothCommunication is created on each tap to read the connection state and the
        // paired device names.
        BluetoothCommunication btc = new BluetoothCommunication(getActivity(), null);
        // Stays -1 if getState throws, which counts as not connected, so selection goes on.
        int cur_state = -1;
        try {
            cur_state = btc.getState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3 - connected
        if (cur_state == 3) {
            // Changing the printer is refused while the state is 3, and the saved name stays as it
            // is.
            SylalinAlertDialog.show(getActivity(), "已有蓝牙设备连接，如要更换蓝牙设备，请先断开", null);
            return;
        }
        final String[] bluetooths = btc.getMatchBluetooths();
        // An empty paired list ends with a message instead of an empty dialog.
        if (bluetooths.length == 0) {
            SylalinAlertDialog.show(getActivity(), "没有找到已配对的蓝牙设备，请配对好再选择", null);
            return;
        }
        AlertDialog.Builder lDialog = new AlertDialog.Builder(getActivity());
        lDialog.setTitle("请选择配对的蓝牙设备");
        // A one-element array lets the item lambda record the choice and the OK lambda read it; it
        // starts at 0 to match the preselected first item, so OK without a tap picks the first
        // device.
        final int[] selections = {0};
        lDialog.setSingleChoiceItems(bluetooths, 0, (dialog, which) -> selections[0] = which);
        // Cancel has no listener, so it closes the dialog without storing anything.
        lDialog.setNegativeButton("取消", null);

        lDialog.setPositiveButton("确定", (dialog, whichButton) -> {
            int index = selections[0];
            // An index outside the list leaves both the label and the stored name unchanged.
            if (bluetooths.length <= index || index < 0) {
                return;
            }
            // The label and the stored name are updated together, so the screen matches storage.
            binding.theBlueTouchPrinterTextView.setText(bluetooths[index]);
            GCFunc.setBluetoothPrinterName(bluetooths[index]);
        });

        lDialog.create().show();
    }

    public void save() {
        // The port is stored as the raw field text without parsing; if the IP write throws, the
        // exception is printed and the port write is skipped.
        try {
            GCFunc.setWifiPrinterIP(binding.theNetPrinterIpEditText.getText().toString());
            GCFunc.setWifiPrinterPort(binding.theNetPrinterPortEditText.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPreview() {

    }

    private void updatePreview() {

    }
}
