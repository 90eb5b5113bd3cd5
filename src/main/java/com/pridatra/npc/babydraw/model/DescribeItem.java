package com.pridatra.npc.babydraw.model;

import java.io.Serializable;

/**
 * One describable entry; ResCallAdapter appends icon to AppConfig.baseUrl to load it.
 */
public class DescribeItem implements Serializable {
    public String txt;//描述
    public String en_txt;//英文描述
    public String color_img;//着色图
    public String draw_anim;//动画
    public String draw_path;//画画图
    public String b_strokes;
    public String duying;
    public String call;
    public String icon;//图标

}
