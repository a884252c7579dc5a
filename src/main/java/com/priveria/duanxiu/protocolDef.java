/*
 * Holds the integer message-type codes for one message protocol. Each sent message has a request
 * code and a response code, and the response code is always the request code plus 0x0100, e.g.
 * 0x640A and 0x650A. Codes for messages received from the server end in 0x0B, while sent request
 * and response codes end in 0x0A or 0x0C.
 */
package com.priveria.duanxiu;

public class protocolDef {

	   public static final String TAG = "protocolDef";

		public static final int send_qingjia_req       = 0x640A; //请假
		public static final int send_qingjia_res	  =0x650A;
		public static final int recv_qingjia			=0x020B;
		
		public static final int send_recipe_req          =0x030C; //同步食谱
		public static final int send_recipe_res  		=0x040C; 
		
	     public static final int send_not_reach_sch_req = 0x070C; //未到校通知
		 public static final int send_not_reach_sch_res = 0x080C;
		 public static final int recv_not_reach_sch      = 0x030B;

	     public static final int send_schedule_req    = 0x050C; //同步校历
	     public static final int send_schedule_res     = 0x060C;
		 
         public static final int send_sch_cls_notice_req = 0x010C; 
         public static final int send_sch_cls_notice_res = 0x020C;
         public static final int recv_sch_cls_notice     = 0x010B; //上课过程中，老师推送信息，下课后家长打开可看少儿记录

		 public static final int send_add_locat_dev_req       = 0x660A; //添加定位设备(有供应商)
		 public static final int send_add_locat_dev_res		 =0x670A;
		 
		 public static final int send_del_locat_dev_req	 =0x680A; //删除定位设备(有供应商)
		 public static final int send_del_locat_dev_res		=0x690A;
		 
		 public static final int send_cfg_locat_dev_req			=0x6A0A; //获取在线或离线设备列表请求
		 public static final int send_cfg_locat_dev_res			=0x6B0A;
		
		 public static final int send_get_history_location_req =0x6C0A; //获取小孩历史位置(类型：1：在某一天有问题的位置。 2：始终异常的位置)
		 public static final int send_get_history_location_res	=0x6D0A;
		
		 public static final int recv_loaction		=0x640B; //推送小孩位置到家长
	
        /**
         * These three protocol identifiers are small decimal values, unlike the hex message codes
         * above, and are separate from them.
         */
        public static final int protocol_ygai	=10;
        public static final int protocol_push = 11;
        public static final int protocol_teacher_oa = 12;
}
