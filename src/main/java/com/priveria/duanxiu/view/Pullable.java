package com.priveria.duanxiu.view;

/**
 * Pull-to-Refresh 接口 如果要支持下拉刷新， View需实现改接口.
 * <p/>
 * 请参考已有的实现类
 */
public interface Pullable {
    /**
     * 判断是否能进行下拉刷新.
     *
     * @return true 如果此时能进行下拉刷新， 否则返回 false
     */
    public boolean canPullDown();

    /**
     * Judge the view can perform pull up operation.
     *
     * @return true if the view can perform pull up operation, or false
     *         otherwise.
     */
    public boolean canPullUp();

}
