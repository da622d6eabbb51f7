/*
 * Shared base for the table helpers: it opens one SQLite database file under a fixed name and
 * schema version and holds the SQL that builds or migrates it. A fresh install runs the version_2
 * statement list, which already holds every table and column of the current schema. An existing
 * database is brought to the current version by a migration list chosen from its old version
 * number. Every list runs through executeBatch, which applies all of its statements in one
 * transaction or none of them.
 */
package com.zenrovel.neitong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class SimpleDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "qnt.db";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade acts only for
	 * a target of exactly 4, so a new version also needs a new case and script list.
	 */
	private static final int DB_VERSION = 4;
	

	public SimpleDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Full current schema, despite its name: notice, contact, social_account and collect already
	 * include QID here, and notice includes _id, which the upgrade lists add to older databases.
	 */
	public final static String[] version_2 = {
			"Create table collect("+
		       "personID text ,"+                    //联系人ID
		       "QID text "+                            //我的企业号
		       ");",

			"Create table contact(" +
					"ID text , " +                    //personID，部门ID或者QID
					"name text , " +               //联系人姓名，部门名或QName
					"type integer , " +            //联系人类型，1为普通员工，2为领导，3为推荐，0为部门或企业号
					"parentID text , " +           //父ID，只有type=0时才有父ID，员工或领导的父部门ID
					"show_order integer , " +      //排序
					"phone text , " +              //电话
					"post text , " +               //职位
					"full_pinyin text , " +        //姓名或QName拼音
					"acronym text , " +            //姓名或QName拼音缩写
					"sex integer , " +             //性别，1为男，2为女，3为保密
					"small_url text , " +          //小图
					"large_url text ," +           //大图
                    "grade integer ," +             //语音等级
                    "count integer ," +            //联系人数量
					"QID text " +                   //我的企业号
					");",

			"Create table social_account(" +
					"name text , " +               //类型标签
					"value text , " +              //值
					"contactID text , " +          //联系人ID
					"type integer , " +            //联系人类型
					"show_order integer , " +      //排序值
                    "QID text " +                   //我的企业号
					");",
	
			"Create table notice(" +
					"_id integer , " +             //主键
					"ID text , " +                    //ID
					"title text , " +              //公告标题
					"content text , " +            //公告内容
					"author text , " +             //公告作者
					"time long , "+                //公告日期
					"read integer , " +            //是否已读，1为已读，0为未读
                    "QID text " +                   //我的企业号
					");",

			"Create table advert(" +
					"advertID text , " +           //广告ID
					"advertImage text , " +        //广告URL
					"advertUrl text , " +          //缩略图URL
					"type integer " +             //广告类型，1为启动页广告，2为通讯录广告
					");",

            "Create table bgq(" +                   //保管券
                    "QID text , " +                 //我的企业号
                    "QCode text , " +               //其他人企业号
                    "QName text , " +               //其他人的Qname
                    "MYID text , " +                //我的ID
                    "rootID text , " +              //管理员ID
                    "dataTime long , " +            //最后数据检查时间
                    "isLocationOpen integer , " +   //其他人是否开启家长位置，1:是，0:否
                    "type integer , " +             //是否管理员
                    "UDID text , " +                 //如果下线的UDID
                    "addTime long , " +             //添加时间
                    "isSeeModifyUDID integer " +    //是否允许管理员查看和修改保管券
                    ");",
	};
    //1->4
    public final static String[] version_1_to_4={
            "ALTER table contact ADD grade integer ;",
            "ALTER table contact ADD QID text ;",

            "ALTER table social_account ADD QID text ;",

            "ALTER table collect ADD QID text ;",

            "ALTER table notice ADD QID text ;",

            "ALTER table notice ADD _id integer ;",

            "Create table bgq(" +                   //保管券
                    "QID text , " +                 //我的企业号
                    "QCode text , " +               //其他人企业号
                    "QName text , " +               //其他人的Qname
                    "MYID text , " +                //我的ID
                    "rootID text , " +              //管理员ID
                    "dataTime long , " +            //最后数据检查时间
                    "isLocationOpen integer , " +   //其他人是否开启家长位置，1:是，0:否
                    "type integer , " +             //是否管理员
                    "UDID text , " +                 //如果下线的UDID
                    "addTime long , " +             //添加时间
                    "isSeeModifyUDID integer " +    //是否允许管理员查看和修改保管券
                    ");",
    };


    /**
     * Same steps as the version 1 migration minus adding contact.grade. Each ALTER throws if its
     * column already exists, and the whole batch is then rolled back.
     */
    public final static String[] version_2_to_4={
        "ALTER table contact ADD QID text ;",

            "ALTER table social_account ADD QID text ;",

            "ALTER table collect ADD QID text ;",

            "ALTER table notice ADD QID text ;",

            "ALTER table notice ADD _id integer ;",

            "Create table bgq(" +                   //保管券
                "QID text , " +                 //我的企业号
                "QCode text , " +               //其他人企业号
                "QName text , " +               //其他人的Qname
                "MYID text , " +                //我的ID
                "rootID text , " +              //管理员ID
                "dataTime long , " +            //最后数据检查时间
                "isLocationOpen integer , " +   //其他人是否开启家长位置，1:是，0:否
                "type integer , " +             //是否管理员
                "UDID text , " +                 //如果下线的UDID
                "addTime long , " +             //添加时间
                "isSeeModifyUDID integer " +    //是否允许管理员查看和修改保管券
                ");",
    };

    /**
     * Only adds notice._id, for databases at version 3.
     */
    public final static String[] version_3_to_4={
            "ALTER table notice ADD _id integer ;",
    };




	/**
	 * Runs only when the database file does not exist yet. SQLiteOpenHelper then records
	 * DB_VERSION, so the upgrade lists are never applied on top of this schema.
	 */
	public void onCreate(SQLiteDatabase db) {
		executeBatch(version_2,db);
	}

	/**
	 * Picks one migration list by oldVersion, and each case acts only when newVersion is 4, so any
	 * other pair just reaches the log line. Example: a version 1 database opened here runs
	 * version_1_to_4, which adds six columns and creates bgq.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		switch(oldVersion){
		
		case 1:
			if(newVersion == 4){
				executeBatch(version_1_to_4,db);                
			}
			break;
			
		case 2:
			if(newVersion == 4){
				executeBatch(version_2_to_4,db);     
			}
			break;
		case 3:
            if(newVersion == 4){
                executeBatch(version_3_to_4,db);
            }
            break;
		default:
			break;
		}
		Log.w("onUpgrade", "oldVersion:" + oldVersion + ",newVersion:"
				+ newVersion);
	}
	

	
	
	/**
	 * Runs each statement in order inside one transaction and returns true once all have
	 * succeeded. The first failing statement throws and its stack trace is printed. endTransaction
	 * then rolls everything back because setTransactionSuccessful was never reached, and the
	 * method returns false. It also returns false for a null array, which touches nothing.
	 */
	public static boolean executeBatch(String[] sqls, SQLiteDatabase db) {
			if (sqls != null) {
				db.beginTransaction();// 手动设置开始事务
				try {
					int len = sqls.length;
					for (int i = 0; i < len; i++) {
						db.execSQL(sqls[i]);
					}
					// 设置事务标志为成功，当结束事务时就会提交事务
					db.setTransactionSuccessful();
					// Returning here still runs the finally block, which commits because the
					// success flag is set.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction(); // 处理完成
				}
			}
			return false;
		} 
}
