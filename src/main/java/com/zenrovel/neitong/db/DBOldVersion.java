/*
 * Holds the CREATE TABLE statements for two schema versions as string arrays. Each array creates
 * five tables: collect, contact, social_account, notice and advert. The contact table takes its
 * table and column names from ContactDBHelper's constants.
 */
package com.zenrovel.neitong.db;

public class DBOldVersion {

	/**
	 * First schema. Its contact table has no grade column and ends with count.
	 */
	public static final String[] version_1 = {
			// 收藏表
			"Create table collect("
					+ "personID text" // 长期收藏联系人ID
					+ " );",
			// 联系人表
			"Create table " + ContactDBHelper.TABLE_NAME + "("
					+ ContactDBHelper.FIELD_ID + " text , "
					+ ContactDBHelper.FIELD_NAME + " text , "
					+ ContactDBHelper.FIELD_TYPE + " integer , "
					+ ContactDBHelper.FIELD_PARENT_ID + " text , "
					+ ContactDBHelper.FIELD_SHOW_ORDER + " integer , "
					+ ContactDBHelper.FIELD_PHONE + " text , "
					+ ContactDBHelper.FIELD_POST + " text , "
					+ ContactDBHelper.FIELD_FULL_PINYIN + " text , "
					+ ContactDBHelper.FIELD_ACRONYM + " text , "
					+ ContactDBHelper.FIELD_SEX + " integer , "
					+ ContactDBHelper.FIELD_SMALL_URL + " text , "
					+ ContactDBHelper.FIELD_LARGE_URL + " text ," +
					ContactDBHelper.FIELD_COUNT + " integer " +
					");",
			// 标准化社交账号表
			"Create table social_account("
					+ "name text , "
					+ "value text , "
					+ "contactID text , "
					+ "type integer , "
					+ "show_order integer );",
			// 推送消息表
			"Create table notice("
					+ "ID text , "
					+ "title text , "
					+ "content text , "
					+ "author text , "
					+ "time long , "
					+ "read integer );",
			// 广告表
			"Create table advert("
					+ "advertID text , "
					+ "advertImage text , "
					+ "advertUrl text , "
					+ "type integer );" };

	/**
	 * Same tables as version_1, except that the contact table adds a grade integer column between
	 * large_url and count.
	 */
	public static final String[] version_2 = {
			// 收藏表
			"Create table collect("
					+ "personID text" // 长期收藏联系人ID
					+ " );",
			// 联系人表
			"Create table " + ContactDBHelper.TABLE_NAME + "("
					+ ContactDBHelper.FIELD_ID + " text , "
					+ ContactDBHelper.FIELD_NAME + " text , "
					+ ContactDBHelper.FIELD_TYPE + " integer , "
					+ ContactDBHelper.FIELD_PARENT_ID + " text , "
					+ ContactDBHelper.FIELD_SHOW_ORDER + " integer , "
					+ ContactDBHelper.FIELD_PHONE + " text , "
					+ ContactDBHelper.FIELD_POST + " text , "
					+ ContactDBHelper.FIELD_FULL_PINYIN + " text , "
					+ ContactDBHelper.FIELD_ACRONYM + " text , "
					+ ContactDBHelper.FIELD_SEX + " integer , "
					+ ContactDBHelper.FIELD_SMALL_URL + " text , "
					+ ContactDBHelper.FIELD_LARGE_URL + " text ," +
					ContactDBHelper.FIELD_GRADE + " integer ," + // 组角色
					ContactDBHelper.FIELD_COUNT + " integer " +
					");",
			// 标准化社交账号表
			"Create table social_account("
					+ "name text , "
					+ "value text , "
					+ "contactID text , "
					+ "type integer , "
					+ "show_order integer );",
			// 推送消息表
			"Create table notice("
					+ "ID text , "
					+ "title text , "
					+ "content text , "
					+ "author text , "
					+ "time long , "
					+ "read integer );",
			// 广告表
			"Create table advert("
					+ "advertID text , "
					+ "advertImage text , "
					+ "advertUrl text , "
					+ "type integer );" };
}
