/*
 * Requests a password change by posting both passwords, each passed through the library's user
 * encryption, and reports the server's reply or error to the caller's completion block.
 */
package com.sylalin.dessert.ArtificialVM;

import android.util.Log;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VMAccount {

    public static void modifyPassword(String oldPwd, String newPwd, AsyncCompleteBlock<Object> block){
        try {
            LibUtil lib = ApplicationEx.getLibUtil();
            JSONObject reqArgs = new JSONObject();
            reqArgs.put("OldPass", lib.UsrEncrypt(oldPwd));
            reqArgs.put("NewPass", lib.UsrEncrypt(newPwd));
            Http.asyncPost(ApplicationEx.fullUrl("client/clientsystem/updatepass"), reqArgs, true, (responseCode, responseData, error) -> {
                if(responseCode != HttpResultCode.SUCCESS){
                    block.onComplete(false, null, error);
                }else{
                    // On success the raw response data goes to the caller before it is logged; a
                    // failed call passes a null result with the HTTP error.
                    block.onComplete(true, responseData, error);
                    Log.d("modifyPwd", "responseData = "+responseData.toString());
                }


            });



        }catch (JSONException e){
            // A JSONException while building the body reports failure at once, and no request is
            // sent.
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

}
