package entity;

import java.util.Date;

/**
 * 广告页
 * 
*/
public class Advertisement {
	public int amId = 0;// 自增ID
    public String amTitle;// 标题
    public String amDesc;// 描述
    public String amText;// 文本内容
    public String amImg;// 大图地址
    public String amImgNormal;// 缩略图地址
    public String amAttach;// 附件地址
    public String amAdvManager;// 广告负责人
    public int amAdvType;// 广告类型,1:友情链接;2:广告
    public int amPostion;// 广告位
    public String amUrlType;// 链接类型,_blank:打开新页面;_self:本页面
    public String amUrl;// 链接
    public Double amPointCount;// 点击一次消费的积分数量
    public Double amPoint;// 广告点数量(标准广告才有)
    public int amAuditState;// 审核状态
    public String amAudit;// 最后一次审核人
    public String amAuditReason;// 审核原因
    public int amViewCount;// 浏览量
    public int amCommentCount;// 评论量
    public String amMemo;// 广告说明/备注
    public Date amBeginTime;// 开始时间
    public Date amEndTime;// 结束时间

    public int amSort;// 排序大小
    public int amState;// 广告状态
    public int amType;// 广告性质
    public int amPostId;
    public int amP2simpleCount;// 注册会员对点广告数
    public int amP2simpleValue;// 注册会员对点广告总额
    public int amP2SvipCount;// VIP会员对点广告数
    public int amP2SvipValue;// VIP会员对点广告总额
    
}
