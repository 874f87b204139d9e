/*
 * Holds the program's shared settings as static fields: screen size and scene bounds, layer
 * limits, mode and state flags, int codes for screens, touch modes and image actions, and string
 * keys for saved preferences. The non-final fields are plain mutable statics, so any class can
 * overwrite them and every reader sees the last write, with no synchronization.
 */
package com.obroza.amusingbrick0921.global;

import com.obroza.amusingbrick0921.R;

/**
 * 常量类
 */

public class Constant {
    static final public String TAG = "Obroza";
    /**
     * The three screen codes 0, 1 and 2 mean nothing beyond being distinct from each other.
     */
    static final public int GAME_MENU = 0;
    static final public int GAME_LOAD = 1;
    static final public int GAME_HELP = 2;
    //当可以截图的时候,截图
    static public boolean MENU_FLAG = false;
    //声音标识,准备播放声音到标识
    static public boolean SOUND_FLAG = true;
    //记忆声音状态,判断是否用户会关闭声音
    static public boolean SOUND_MEMORY = false;
    //是否第一次安装,首次安装会设置背景跟音乐
    static public final String IS_FIRST_TIME_INSTALL = "isFirstTimeInstall";
    //场景显示的宽
    static public int SCREEN_WIDTH = 320;
    //场景显示的高
    static public int SCREEN_HEIGHT = 480;
    //顶层CC编号
    static public int CURRENT_ORDINAL = 0;
    //顶层CC总数
    static public int FF_NUM = 20;
    /**
     * A string key, not a count; like the other *_INDEX fields it names where a value is kept.
     */
    static public final String FF_NUM_INDEX = "FFnumOfRestack";
    //是否是复活,STOP_RESTACK是终止该过程
    static public boolean IS_RESTACK = false;  //是否复活标志
    //windows buttom是终止该过程
    static public boolean IS_REORDINAL = false;//是否复活完成标志
    //STOP_RESTACK与windows_buttom是终止该过程
    static public boolean IS_STOP_RESTACK = false;//是否继续复活
    //保存CC背景帧编号的位置
    static public final String BACKGROUND_INDEX = "bgIndex";
    //手动开关
    static public boolean IS_MANUAL_MODE = false;
    //手动继续
    static public boolean IS_MANUAL_CONTINUE = false;
    //复活飞走CC的位置,即转换场景时飞走的CC大小,再现要逆过来
    static public int ChangeAmount = 0;
    //进行拖拽
    static final public int DRAG = 1;
    //进行缩放
    static final public int ZOOM = 2;
    //无
    static final public int NONE = 0;
    //回到原点
    static public boolean IS_RESET_CAMERA = false;
    //显示入栈和出栈的图片 0:入栈
    static final public int INSERT_COMP = 0;
    //1:出栈
    static final public int REMOVE_COMP = 1;
    //最大CC总数
    static public int TOTAL_LAYER_LIMIT = 180;
    //粘贴CC总数
    static public int PASTE_LAYER_LIMIT = 70;
    //内存空间
    static public Long STACK_SIZE = (long) 128 * 1024;
    //新建图片
    static final public int NEW_COMP = 1;
    //粘贴图片
    static final public int PASTE_COMP = 2;
    //存储临时CC编号
    static public int TEMP_ORDINAL = 0;
    //背景音乐
    static final public String SOUND_INDEX = "soundIndex";
    /**
     * Key names for the sound and music choices; like BACKGROUND_INDEX they are strings, not the
     * index values themselves.
     */
    static final public String MUSIC_INDEX = "musicIndex";
    //版本号
    static final public String VERSION = "version";
    //自己的分享目录
    static final public String UPLOAD_OWNER = "AmusingBricks";
    //场景范围left值
    static public int LEFT = -55;
    //场景范围top值
    static public int TOP = 408;
    //设置信息保存到 文件
    static final public String SETTING_PREF = "SETTING_Pref";
    //用于保存场景颜色的id
    static public int COLOR_IMG_ID = R.drawable.g_color_green;

}
