/*
 * Sends playback, URL parsing, gesture, search, follow, download and upload events to the
 * analytics SDK through MobclickAgent.onEvent. Each report_ method takes the caller's Context,
 * switches to its application context, fills a new HashMap of attribute keys to string values from
 * its parameters and sends it under one event ID. The public constants pair each event ID with its
 * attribute keys. Several keys share the same string, such as "vid" and "id", so different events
 * carry attributes under the same name.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMStat {
	/**
	 * begin play video
	 */
	public static final String stat_event_id_video_play_cnt = "evt_id_video_play_cnt";
	public static final String stat_key_id_video_play_cnt_vid = "vid";
	public static final String stat_key_id_video_play_cnt_zhuboid = "zhuboid";
	
	/**
	 * video play time
	 */
	public static final String stat_event_id_video_play_time = "evt_id_video_play_time";
	public static final String stat_key_id_video_play_time_vid = "vid";
	/**
	 * Holds play time in seconds as text; report_video_play_time sends the caller's string
	 * unchanged, so formatting is the caller's job.
	 */
	public static final String stat_key_id_video_play_time = "sec";
	
	/**
	 * parse url time
	 */
	public static final String stat_event_id_parse_url_time = "evt_id_parse_url_time";
	public static final String stat_key_id_parse_url_time_vid = "vid";
	/**
	 * Parse time goes in milliseconds, while play and load times use seconds.
	 */
	public static final String stat_key_id_parse_url_time_msec = "msec";
	
	/**
	 * parse url timeout
	 */
	public static final String stat_event_id_parse_url_timeout = "evt_id_parse_url_timeout";
	/**
	 * report_parse_url_timeout stores its addr argument under this "ip" key as given.
	 */
	public static final String stat_key_id_parse_url_ip_addr = "ip"; 
	
	/**
	 * parse url error
	 */
	public static final String stat_event_id_parse_url_error = "evt_id_parse_url_error";
	public static final String stat_key_id_parse_url_error_vid = "vid";
	public static final String stat_key_id_parse_url_error_code = "code";
	
	/**
	 * drag progress
	 */
	public static final String stat_event_id_drag_progress = "evt_id_drag_progress";
	public static final String stat_key_id_drag_progress_vid = "vid";
	/**
	 * The count is sent as a string, for example "3".
	 */
	public static final String stat_key_id_drag_progress_cnt = "cnt";
	
	/**
	 * pull video
	 */
	public static final String stat_event_id_drag_pull_video = "evt_id_drag_pull_video";
	/**
	 * The direction value is whatever string the caller passes; no set of allowed values is
	 * checked here.
	 */
	public static final String stat_key_id_drag_pull_video_direction = "direction";
	
	/**
	 * pull video timeout
	 */
	public static final String stat_event_id_drag_pull_video_timeout = "evt_id_drag_pull_video_timeout";
	public static final String stat_key_id_drag_pull_video_addr = "addr";
	
	/**
	 * slip video
	 */
	public static final String stat_event_id_slip = "evt_id_slip";
	public static final String stat_key_id_slip_direction = "direction";

	/**
	 * play error
	 */
	public static final String stat_event_id_play_error = "evt_id_play_error";
	/**
	 * These five keys belong to the play error event; stat_key_id_vid is the same "vid" string
	 * used by other events.
	 */
	public static final String stat_key_id_system = "sys";
	public static final String stat_key_id_model = "model";
	public static final String stat_key_id_vid = "vid";
	public static final String stat_key_id_framework_error = "frame_error";
	public static final String stat_key_id_impl_error = "impl_error";
	
	/**
	 * search zhubo input
	 */
	public static final String stat_event_id_search_zhubo = "evt_id_search_zhubo";
	public static final String stat_key_id_search_input = "input";
	
	/**
	 * mark zhubo
	 */
	public static final String stat_event_id_mark_zhubo = "evt_id_mark_zhubo";
	public static final String stat_key_id_mark_zhubo_id = "id";
	public static final String stat_key_id_mark_zhubo_name = "name";
	public static final String stat_key_id_mark_behavior = "behavior";
	
	/**
	 * load video time
	 */
	public static final String stat_event_id_loading_video = "evt_id_loading_video";
	/**
	 * The key here is "second", not the "sec" used by the play time event, so the two durations
	 * appear under different attribute names.
	 */
	public static final String stat_key_id_loading_video_sec = "second";
	public static final String stat_key_id_loading_video_vid = "vid";
	
	/**
	 * move video
	 */
	public static final String stat_event_id_move_video = "evt_id_move_video";
	public static final String stat_key_id_move_video_flag = "flag";
	
	/**
	 * download video
	 */
	public static final String stat_event_id_download_video = "evt_id_download_video";
	public static final String stat_key_id_download_video_id = "vid";
	
	/**
	 * set video wall
	 */
	public static final String stat_event_id_set_video_wall = "evt_id_set_video_wall";
	/**
	 * This key is the string "vid" and carries report_set_video_wall's vid argument.
	 */
	public static final String stat_key_id_set_video_wall = "vid";
	
	/**
	 * upload video error
	 */
	public static final String stat_event_id_upload_video_error = "evt_id_upload_video_error";
	/**
	 * Same "id" string as the mark event's key, but here it is paired with an info attribute.
	 */
	public static final String stat_key_id_upload_video_id = "id";
	public static final String stat_key_id_upload_video_errinfo = "info";
	
			
	public static void report_video_play_cnt(Context context, String vid, String zhuBoId) {
		// Switches to the application context so the SDK call is never handed the caller's
		// Activity or other short-lived context; a null context throws NullPointerException here.
		Context tempContext = context.getApplicationContext();
		// A fresh map per call means no attributes carry over between reports; null arguments are
		// stored as null values, which HashMap allows, with no check before sending.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_video_play_cnt_vid, vid);
		map.put(stat_key_id_video_play_cnt_zhuboid, zhuBoId);
		MobclickAgent.onEvent(tempContext, stat_event_id_video_play_cnt, map);
	}
	
	/**
	 * Same pattern as report_video_play_cnt: a call with second "12" sends evt_id_video_play_time
	 * with vid and sec="12".
	 */
	public static void report_video_play_time(Context context, String vid, String second) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_video_play_time_vid, vid);
		map.put(stat_key_id_video_play_time, second);
		MobclickAgent.onEvent(tempContext, stat_event_id_video_play_time, map);
	}
	
	/**
	 * Sends msecond under "msec"; a 350 ms parse would be passed in as "350".
	 */
	public static void report_parse_url_time(Context context, String vid, String msecond) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_parse_url_time_vid, vid);
		map.put(stat_key_id_parse_url_time_msec, msecond);
		MobclickAgent.onEvent(tempContext, stat_event_id_parse_url_time, map);		
	}
	
	/**
	 * Carries only the address, so this timeout event has no video attribute.
	 */
	public static void report_parse_url_timeout(Context context, String addr) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_parse_url_ip_addr, addr);
		MobclickAgent.onEvent(tempContext, stat_event_id_parse_url_timeout, map);
	}
	
	/**
	 * The error code travels as a string alongside the video ID, both unchanged.
	 */
	public static void report_parse_url_error(Context context, String vid, String code) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_parse_url_error_vid, vid);
		map.put(stat_key_id_parse_url_error_code, code);
		MobclickAgent.onEvent(tempContext, stat_event_id_parse_url_error, map);
	}
	
	/**
	 * One call sends one event that carries the count, not one event per drag.
	 */
	public static void report_drag_progress(Context context, String vid, String cnt) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_drag_progress_vid, vid);
		map.put(stat_key_id_drag_progress_cnt, cnt);
		MobclickAgent.onEvent(tempContext, stat_event_id_drag_progress, map);
	}

	/**
	 * Only the direction attribute is sent; no video ID accompanies this event.
	 */
	public static void report_drag_pull_video(Context context, String direction) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_drag_pull_video_direction, direction);
		MobclickAgent.onEvent(tempContext, stat_event_id_drag_pull_video, map);
	}
	
	/**
	 * Uses key "addr", while the parse timeout event uses "ip" for the same kind of argument.
	 */
	public static void report_drag_pull_video_timeout(Context context, String addr) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_drag_pull_video_addr, addr);
		MobclickAgent.onEvent(tempContext, stat_event_id_drag_pull_video_timeout, map);
	}
	
	/**
	 * Same shape as report_drag_pull_video but sent under evt_id_slip.
	 */
	public static void report_slip(Context context, String direction) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_slip_direction, direction);
		MobclickAgent.onEvent(tempContext, stat_event_id_slip, map);
	}
	
	/**
	 * vid comes first in the signature but is put third; the order of puts has no effect, since
	 * HashMap keeps no order.
	 */
	public static void report_play_error(Context context, String vid,
											String system, String model, String framework_error, String impl_error) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_system, system);
		map.put(stat_key_id_model, model);
		map.put(stat_key_id_vid, vid);
		map.put(stat_key_id_framework_error, framework_error);
		map.put(stat_key_id_impl_error, impl_error);
		MobclickAgent.onEvent(tempContext, stat_event_id_play_error, map);
	}
	
	/**
	 * The search input text is sent as the caller passes it, unmodified.
	 */
	public static void report_search_zhubo_input(Context context, String input) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_search_input, input);
		MobclickAgent.onEvent(tempContext, stat_event_id_search_zhubo, map);
	}
	
	/**
	 * Sends three attributes under evt_id_mark_zhubo: id, name and behavior.
	 */
	public static void report_mark_zhubo(Context context, String id, String name, String behavior) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_mark_zhubo_id, id);
		map.put(stat_key_id_mark_zhubo_name, name);
		map.put(stat_key_id_mark_behavior, behavior);
		MobclickAgent.onEvent(tempContext, stat_event_id_mark_zhubo, map);
	}

	/**
	 * Parameters are vid then second, sent as "vid" and "second".
	 */
	public static void report_load_video_time(Context context, String vid, String second) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_loading_video_vid, vid);
		map.put(stat_key_id_loading_video_sec, second);
		MobclickAgent.onEvent(tempContext, stat_event_id_loading_video, map);
	}
	
	/**
	 * flag is the only attribute of the move event.
	 */
	public static void report_move_video(Context context, String flag) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_move_video_flag, flag);
		MobclickAgent.onEvent(tempContext, stat_event_id_move_video, map);
	}
	
	/**
	 * Sends under key "vid" through stat_key_id_download_video_id.
	 */
	public static void report_download_video(Context context, String vid) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_download_video_id, vid);
		MobclickAgent.onEvent(tempContext, stat_event_id_download_video, map);
	}
	
	public static void report_set_video_wall(Context context, String vid) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_set_video_wall, vid); 
		MobclickAgent.onEvent(tempContext, stat_event_id_set_video_wall, map);
	}
	
	/**
	 * id and info go under "id" and "info" in evt_id_upload_video_error.
	 */
	public static void report_upload_video_error(Context context, String id, String info) {
		Context tempContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(stat_key_id_upload_video_id, id); 
		map.put(stat_key_id_upload_video_errinfo, info);
		MobclickAgent.onEvent(tempContext, stat_event_id_upload_video_error, map);
	}
}
