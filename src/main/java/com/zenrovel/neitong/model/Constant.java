/*
 * Shared string keys, fixed page sizes and storage paths; every FileConstant path is built by
 * appending a subfolder to FILE_BASE, so changing FILE_BASE moves all cache folders together.
 */
package com.zenrovel.neitong.model;

public class Constant {

	/**
	 * Order-type codes are kept as the strings "0" and "1", not as ints, so compare them with
	 * equals.
	 */
	public static final String ORDER_TYPE_NAME = "0";
	
	public static final String ORDER_TYPE_GRADE = "1";
	
	/** 锁屏开关*/
	public static final String LOCK = "lock";
	
	/** 开关是否已经设定 */
	public static final String SET_LOCK = "setlock";
	
	/** 公告初始界面，暂定20条*/
	public static final int PAGE_COUNT_FOR_NOTICE_INIT= 20;
	
	/** 消息界面，暂定20条*/
	public static final int PAGE_COUNT_FOR_MSG= 20;
	
	/** 公告更多界面，暂定20条*/
	public static final int PAGE_COUNT_FOR_NOTICE_MORE= 20;
	
	/** 公告刷新界面，暂定20条*/
	public static final int PAGE_COUNT_FOR_NOTICE_REFRESH= 20;
	
	/**
	 * A read flag stored as the string "1", not a boolean.
	 */
	public static final String HAVE_READ = "1";
	
	/** 文件保存路径使用 */
	public static class FileConstant {
		/** 基础路径 */
		public static final String FILE_BASE = "/zenrovel/qnt/";
		
		/** 头像缓存路径 */
		public static final String FILE_MY_HEAD_CACHE_PATH = FILE_BASE + "head/";
		
		/** 社区推广缓存路径 */
		public static final String FILE_ADVERT_CACHE_PATH = FILE_BASE + "advert/";
		
		/** 图片缓存路径 */
		public static final String FILE_PHOTO_CACHE_PATH = FILE_BASE + "photo/";
		
		/** 获取DB文件路径 */
		public static final String FILE_DB_PATH = FILE_BASE + "db/";
	}
}
