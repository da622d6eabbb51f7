package com.zenrovel.neitong.data;

//消息首页
public class NoticeOfficeQ {
	/**
	 * Plain holder with no parser. Every field starts as null or 0.
	 */
	public String QID;// OfficeQ的ID
	public String QName; // office名称
	public String QNoticeNew;// 最新一条通知内容
	public String MyId;// 我在这个officeQ的成员信息
	public long QNoticeTime; // 时间
	public int QNoReadCount;// 未读数
}
