// Stand-in for the Transsion push SDK (no registry serves it): the fields of a push message that
// the notification code reads.
package com.transsion.push.bean;

public class PushMessage {
    public int notiType;
    public String notiIcon;
    public String notiImgEx;
    public String notiSmallIcon;
    public String notiTitle;
    public String notiDes;
    public String notiBtn;
    public String rpkg;
}
