/*
 * Contract a gallery uses to read its items by index: count, item, thumbnail and original URLs, a
 * path, and an in/out direction.
 */
package com.priveria.duanxiu.child.widget.touchimagepager.gallerywidget;

public interface IDataControl {
	
	public int getCount();
	public Object getItem(int position);
	public String getThumbUrl(int index);
	public String getOriginalUrl(int index);
    public String getPath(int index);

    public enum DIRECTION {OUT,IN};

	DIRECTION getDirection(int position);
}
