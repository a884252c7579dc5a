package com.priveria.duanxiu.child.content.bean;

/**
 * The top entry of a forum group in VrForumDataBean. No field of it is read.
 */
public class VrForumTopBean {
}
