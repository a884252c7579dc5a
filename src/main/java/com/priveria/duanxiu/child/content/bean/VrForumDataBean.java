/*
 * Response envelope of code, data and msg, where data holds exactly three VrForum slots named
 * id_1, id_44 and id_39, each with a list of VrForumBean and a VrForumTopBean top.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrForumDataBean {
    private int code;
    private VrForumData data;
    private String msg;

    /**
     * Only these three slots exist; an entry under any other name has no field to hold it.
     */
    public class VrForumData {
        private VrForum id_1;
        private VrForum id_44;
        private VrForum id_39;

        public VrForum getId_1() {
            return id_1;
        }

        public void setId_1(VrForum id_1) {
            this.id_1 = id_1;
        }

        public VrForum getId_44() {
            return id_44;
        }

        public void setId_44(VrForum id_44) {
            this.id_44 = id_44;
        }

        public VrForum getId_39() {
            return id_39;
        }

        public void setId_39(VrForum id_39) {
            this.id_39 = id_39;
        }

        /**
         * Nested classes are non-static, so each needs an enclosing instance when created with
         * new.
         */
        public class VrForum {
            /**
             * An unset list or top stays null.
             */
            private ArrayList<VrForumBean> data;
            private VrForumTopBean top;

            public ArrayList<VrForumBean> getData() {
                return data;
            }

            public void setData(ArrayList<VrForumBean> data) {
                this.data = data;
            }

            public VrForumTopBean getTop() {
                return top;
            }

            public void setTop(VrForumTopBean top) {
                this.top = top;
            }
        }
    }

    public VrForumData getData() {
        return data;
    }

    public void setData(VrForumData data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
