/*
 * Keeps what is needed to post one bill: the handler that receives results, a context, the bill,
 * its vehicle images, the load amount as text and a loading dialog built on first use. Results
 * reach the handler as a Message whose what holds a request code and whose obj holds the payload.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;

import java.util.List;

public class EbillPfThread {
    private static final String TAG = "EbillXnThread ===> ";
    private static final int REQUEST_CODE = 201;
    private static final int INSERT_REQUEST_CODE = 202;
    private static final int UPDATE_REQUEST_CODE = 203;
    private static final int CHECK_REQUEST_CODE = 204;
    private static final int REQUEST_CODE_SITE = 211;
    private static final int INSERT_REQUEST_CODE_SITE = 212;
    private Handler handler;
    private Context context;
    private LoadingDialog dialog;
    private EbillElectronicBillNew ebillElectronicBillNew = null;
    private List<EbillVehicleImage> ebillVehicleImageList;
    private MessageInfo messageInfo;
    private String strLoadAmount;
    private String dataType;
    private String parameterBody;
    /**
     * Writes Date fields as yyyy-MM-dd HH:mm:ss text; without serializeNulls, null fields are left
     * out of the JSON.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public EbillPfThread(Handler handler, Context context, MessageInfo messageInfo, EbillElectronicBillNew ebillElectronicBillNew,
                         List<EbillVehicleImage> ebillVehicleImageList, String strLoadAmount) {
        this.handler = handler;
        this.context = context;
        this.messageInfo = messageInfo;
        this.ebillElectronicBillNew = ebillElectronicBillNew;
        this.strLoadAmount = strLoadAmount;
        this.ebillVehicleImageList = ebillVehicleImageList;
    }

    /**
     * Builds the dialog on the first call only and shows that same instance afterwards, so
     * repeated calls do not create more dialogs.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this.context);
        }
        dialog.show();
    }

    /**
     * Does nothing if showLoading was never called; the dismissed dialog is kept for reuse by the
     * next showLoading.
     */
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Wraps the code and payload in a new Message and queues it on the handler, so the handler's
     * own thread processes it, not the calling thread.
     */
    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }
}
