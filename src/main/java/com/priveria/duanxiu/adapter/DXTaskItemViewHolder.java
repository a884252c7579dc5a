/*
 * Holds the views of one download-list row together with the ids that tie the row to a download
 * task, and redraws the row for each download state. update() records the row id, list position
 * and task id, which the getters return later. Each of the three update* methods sets the status
 * text, the action button text, the pause icon and the picture cover for one state.
 * updateNotDownloaded and updateDownloading share setProgress, which shows the bar on a 0 to 100
 * scale and writes the size text. updateDownloaded instead fills a 1/1 bar and hides it.
 */
package com.priveria.duanxiu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.utils.Tools;

/**
 * One row of the download list (dx_item_tasks_manager): the video's picture, name, state,
 * progress and size, and the action button whose text (start, pause, play) is the next action.
 */
public class DXTaskItemViewHolder extends RecyclerView.ViewHolder {
    public TextView taskNameTv;
    public TextView taskStatusTv;
    public TextView taskActionBtn;
    public View taskSelectBtn;
    public ProgressBar taskPb;
    public TextView taskCacheSizeText;
    public ImageView taskVideoPicImage;
    public ImageView taskPauseImage;
    public View taskVideoPicCoverView;

    /** Row id in dx_tasks.db. */
    private int id;
    private int position;
    /** Id of the download task shown, 0 for none. */
    private int taskId;
    private String aid;

    /**
     * Looks up each child once so that binding never searches the view tree again; an id missing
     * from the inflated layout leaves its field null.
     */
    public DXTaskItemViewHolder(View itemView) {
        super(itemView);
        taskNameTv = (TextView) itemView.findViewById(R.id.task_name_tv);
        taskStatusTv = (TextView) itemView.findViewById(R.id.task_status_tv);
        taskActionBtn = (TextView) itemView.findViewById(R.id.task_action_btn);
        taskSelectBtn = itemView.findViewById(R.id.task_select_btn);
        taskPb = (ProgressBar) itemView.findViewById(R.id.task_pb);
        taskCacheSizeText = (TextView) itemView.findViewById(R.id.task_cache_size_text);
        taskVideoPicImage = (ImageView) itemView.findViewById(R.id.task_video_pic_image);
        taskPauseImage = (ImageView) itemView.findViewById(R.id.task_pause_image);
        taskVideoPicCoverView = itemView.findViewById(R.id.task_video_pic_cover_view);
    }

    /**
     * Changes no view, so a caller redraws the row with one of the update* methods after calling
     * this.
     */
    public void update(int id, int position, int taskId) {
        this.id = id;
        this.position = position;
        this.taskId = taskId;
    }

    public int getId() {
        return id;
    }

    public int getPositionn() {
        return position;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * The file is complete: full bar hidden, its size shown, and the button plays it.
     */
    public void updateDownloaded(BaseDownloadTask task) {
        // Max 1 with progress 1 fills the bar without needing the byte counts.
        taskPb.setMax(1);
        taskPb.setProgress(1);
        taskPb.setVisibility(View.INVISIBLE);
        taskStatusTv.setText(R.string.tasks_manager_demo_status_completed);
        // Uses the long total, so sizes above the int range are shown in full.
        taskCacheSizeText.setText(Tools.bytesToHuman(task.getLargeFileTotalBytes()));
        taskActionBtn.setText(R.string.play);
        taskPauseImage.setVisibility(View.INVISIBLE);
        taskVideoPicCoverView.setVisibility(View.INVISIBLE);
    }

    /**
     * Not downloading (paused, failed or not begun): the progress so far, and the button starts.
     */
    public void updateNotDownloaded(int status, long sofar, long total) {
        // The returned percent is not needed here, because the status texts below carry no number.
        setProgress(sofar, total);
        switch (status) {
            case FileDownloadStatus.error:
                taskStatusTv.setText(R.string.tasks_manager_demo_status_error);
                break;
            case FileDownloadStatus.paused:
                taskStatusTv.setText(R.string.tasks_manager_demo_status_paused);
                break;
            // Any other status, including pending, is shown as pending.
            default:
                taskStatusTv.setText(R.string.tasks_manager_demo_status_pending);
                break;
        }
        taskActionBtn.setText(R.string.start);
        // The pause image shows only in this state; the cover stays visible here and while
        // downloading, and updateDownloaded hides it.
        taskPauseImage.setVisibility(View.VISIBLE);
        taskVideoPicCoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Downloading: the progress, the state, and the button pauses.
     */
    public void updateDownloading(int status, long sofar, long total) {
        int percent = setProgress(sofar, total);
        switch (status) {
            case FileDownloadStatus.pending:
                taskStatusTv.setText(R.string.tasks_manager_demo_status_pending);
                break;
            case FileDownloadStatus.started:
                taskStatusTv.setText(R.string.tasks_manager_demo_status_started);
                break;
            // Every status other than pending or started, such as progress, shows the downloading
            // text with the percent formatted into it.
            default:
                taskStatusTv.setText(taskStatusTv.getContext().getString(
                        R.string.tasks_manager_demo_status_downloading, percent));
                break;
        }
        taskActionBtn.setText(R.string.pause);
        taskPauseImage.setVisibility(View.INVISIBLE);
        taskVideoPicCoverView.setVisibility(View.VISIBLE);
    }

    /** Shows sofar of total on the bar and as "sofar/total"; returns the percent. */
    private int setProgress(long sofar, long total) {
        taskPb.setVisibility(View.VISIBLE);
        int percent = 0;
        if (sofar > 0 && total > 0) {
            percent = (int) (sofar * 100 / total);
            taskCacheSizeText.setText(Tools.bytesToHuman(sofar) + "/" + Tools.bytesToHuman(total));
        }
        // The max is set again on every call because updateDownloaded leaves the same reused bar
        // with a max of 1.
        taskPb.setMax(100);
        taskPb.setProgress(percent);
        return percent;
    }
}
