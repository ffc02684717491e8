/*
 * Builds an operation-log record for an electronic bill from the bill id, vehicle number,
 * operation type, status and remark, and fills the operator details from the user's MessageInfo.
 * The operator type is derived from the consume-or-discharge value and, for one of those values,
 * also from the truck-or-ship code.
 */
package com.torvaren.signatureapp.sz.service;

import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EbillOprateNodeNewService {

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 操作记录
     *
     * @param id
     * @param vehicleNo
     * @param operateType
     * @param status
     * @param remark
     * @param messageInfo
     * @return
     */
    public static EbillOprateNodeNew addEbillOprateNodeNew(String id, String vehicleNo, int operateType, int status, String remark, MessageInfo messageInfo) {
        // messageInfo and its consume-or-discharge value must be non-null, since both are
        // dereferenced directly. Operate time is the moment of the call.
        EbillOprateNodeNew ebillOprateNodeNew = new EbillOprateNodeNew();
        ebillOprateNodeNew.setEbillId(id);
        ebillOprateNodeNew.setVehicleNo(vehicleNo);
        ebillOprateNodeNew.setOperateType(operateType);
        ebillOprateNodeNew.setOperateTime(new Date());
        ebillOprateNodeNew.setStatus(status);
        ebillOprateNodeNew.setOperator(messageInfo.getUserName());
        //根据消纳/出土类型和车船类型设置操作人类型
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            ebillOprateNodeNew.setOperatorType(3);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)) {
            // Under CONSUMEORDISCHARGE_4, a code of "D01" gives type 3 and any other code gives
            // type 1; the code must be non-null here.
            if (messageInfo.getDumprruckOrShip().equals("D01")) {
                ebillOprateNodeNew.setOperatorType(3);
            } else {
                ebillOprateNodeNew.setOperatorType(1);
            }
        } else {
            // Every other value yields type 1, so type 3 arises only in the two cases above.
            ebillOprateNodeNew.setOperatorType(1);
        }
        ebillOprateNodeNew.setOperatorNo(messageInfo.getAppAccount());
        ebillOprateNodeNew.setCreateUserId(messageInfo.getUserId());
        ebillOprateNodeNew.setCreateUserName(messageInfo.getUserName());
        ebillOprateNodeNew.setRemark(remark);
        return ebillOprateNodeNew;
    }

}
