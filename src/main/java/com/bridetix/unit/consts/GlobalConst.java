package com.bridetix.unit.consts;

/**
 * Shared constants: server request codes (GSL_*, 0 to 23 with no gaps), service action codes (101
 * to 105) and mobile network types (0 to 3).
 */
public class GlobalConst {
    //服务器地址
    public static final String HOST_URL = "http://203.0.113.10:5501/nahxa/client/";
    //服务器功能
    public static final int GSL_SEARCH	= 0 ;				   //Full Search
    public static final int GSL_SEARCH_MORE  = 1; 				//Full Search More
    public static final int GSL_ALBUM = 2; 					    //Show a album and it's information and it's song list.
    public static final int GSL_ALBUM_MORE = 3;				    //Show a album's detail page and the recomended albom
    public static final int GSL_ALBUM_SONG = 4 ;                 //Show a song and get the url from server
    public static final int GSL_SINGER = 5;					    //Show a singer's detail and it's information
    public static final int GSL_SINGER_MORE = 6;				 //Show a singer's designed albums
    public static final int GSL_SINGER_ALBUM 	=7	;       //Show a singer's all albums;
    public static final int GSL_RING_INFO = 8 ;                  //Get a Ring detail url
    public static final int GSL_SERVER_CHECK = 9;               //Server check
    public static final int GSL_QUERY_VERSION = 10;              //Get the version number
    public static final int GSL_RING = 11;  					//Get a ring information
    public static final int GSL_RING_MORE = 12;				    //Get more Rings
    public static final int GSL_NEWSONG = 13;					//Get new and suggest information
    public static final int GSL_NEWSONG_MORE = 14;				//Get morenew albums
    public static final int GSL_RANKSONG = 15;					//Get ranking information
    public static final int GSL_RANKSONG_MORE = 16;			    //Get more
    public static final int GSL_GOODALBUM = 17; 				//Get goodList Information
    public static final int GSL_GOODALBUM_MORE =18 ;			   //get more goodList
    public static final int GSL_SINGER_FROM_INDEX =19;            //Get singer from index
    /**
     * Paging follow-up to GSL_SINGER_FROM_INDEX, matching the X and X_MORE pairs above.
     */
    public static final int GSL_SINGER_FROM_INDEX_MORE =20	;
    public static final int GSL_ULINIX = 21;
    public static final int GSL_ULINIX_MORE = 22;
    /**
     * Highest request code. New codes go after 23 so existing values keep their meaning.
     */
    public static final int GSL_GET_CUSTOM_SINGER = 23;
    //Action code use in the service;
    public static final int ACTION_SETIMAGE = 101;
    /**
     * Action codes start at 101, so they never overlap the request codes 0 to 23.
     */
    public static final int ACTION_SETPLAYER_URL = 102;
    public static final int ACTION_DOWN_SONG = 103;
    public static final int ACTION_DELETE_LIST = 104;
    public static final int ACTION_CLEAN_CACHE = 105;

    /**
     * 0 means no mobile network type. The other values must stay distinct.
     */
    public static final int MOBILE_TYPE_NONE 	= 0;
    public static final int MOBILE_TYPE_MOBILE 	= 1;
    public static final int MOBILE_TYPE_UNICOM  = 2;
    public static final int MOBILE_TYPE_TELECOM = 3;
}
