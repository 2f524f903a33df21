/*
 * Stands in for a printer by appending output to a TextView. Raw bytes are decoded with the
 * inherited encodingType, and each chunk or line is followed by a newline.
 */
package com.sylalin.printer;

import android.content.Context;
import android.widget.TextView;

public  class VirtualPrinter extends PrintFun {

  TextView mTextView;

  public void setTextView(TextView t){
    mTextView = t;
  }
  public VirtualPrinter(Context context,TextView t){
    super(context);
    mTextView = t;
    // Text is laid out as for a 32-byte line.
    bytesOfLine = 32;
  }

  @Override
  protected void SendData(byte[] data) {
    if(mTextView != null){
      mTextView.append(new String(data, java.nio.charset.Charset.forName(encodingType))+"\n");
    }
  }

  @Override
  public boolean SendLineText(String s) {
    if(mTextView != null){
      mTextView.append(s+"\n");
    }
    return true;
  }

  @Override
  protected void PrintBarCode(String s) {

  }

  @Override
  protected void PrintQrCode(String  s){

  }

  @Override
  public boolean PrintCut(){
    return true;
  }

  @Override
  protected boolean Open() throws Exception {
    return false;
  }
}
