/*
 * Builds EbillOprateNodeNew operation-node objects for an electronic bill from a GdMessageInfo;
 * the methods only create and return them and store nothing.
 */
package com.torvaren.signatureapp.gd.service;

import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.model.userinfo.EbillOprateNodeNew;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *@desc 电子联单操作节点 业务类
 */
public class EbillOprateNodeNewService {

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 添加操作节点
     * @param remark 备注
     * @param gdMessageInfo  参数
     */
    public static EbillOprateNodeNew addOperatorNodeNew(String remark, GdMessageInfo gdMessageInfo)  {
        EbillOprateNodeNew ebillOprateNodeNew = new EbillOprateNodeNew();
        // Both gdMessageInfo and its BillVo must be non-null, otherwise this throws
        // NullPointerException. The model type is fixed at 1, the account fills both operator and
        // creator, and the operation time is the moment of the call.
        ebillOprateNodeNew.setBillNo(gdMessageInfo.getBillVo().getBillNo());
        ebillOprateNodeNew.setTrafficNo(gdMessageInfo.getBillVo().getTrafficNo());
        ebillOprateNodeNew.setModelType(1);
        ebillOprateNodeNew.setOperator(gdMessageInfo.getAccount());
        ebillOprateNodeNew.setCreateUserId(gdMessageInfo.getAccount());
        ebillOprateNodeNew.setOperTime(new Date());
        ebillOprateNodeNew.setPosition(gdMessageInfo.getLongitudeAndLatitude());
        ebillOprateNodeNew.setTrafficType(gdMessageInfo.getTrafficType());

        // The operation type is copied from the message's bizType.
        ebillOprateNodeNew.setOperType(gdMessageInfo.getBizType());
        ebillOprateNodeNew.setRemark(remark);
        return ebillOprateNodeNew;
    }



    /**
     * 创建只带备注的操作节点
     * @param remark 备注
     * @param gdMessageInfo 参数
     */
    public static EbillOprateNodeNew addEbillOprateNodeNew(String nodeName, String nodeNameEn, int modelType, int billNo, String remark, GdMessageInfo gdMessageInfo) {
        // The only field set on the returned node is the remark; nothing from the other parameters
        // is copied onto it.
        EbillOprateNodeNew ebillOprateNodeNew = new EbillOprateNodeNew();
        ebillOprateNodeNew.setRemark(remark);
        return ebillOprateNodeNew;
    }

}
