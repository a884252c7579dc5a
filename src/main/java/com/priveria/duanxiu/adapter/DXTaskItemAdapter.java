/*
 * Shows the locally cached download tasks from the DXTasksManager singleton as RecyclerView rows,
 * each tied to a FileDownloader task, and handles pausing, resuming, playing, multi-selection and
 * deletion. onBindViewHolder finds or creates a task for each row and may start it; one shared
 * download listener then pushes progress back to the row, using the task's tag to find the holder.
 * One shared click listener reads the row button's text to choose between pause, start and play,
 * or toggles selection while editing is on. Selection lives in both selectArr and each model's
 * selected flag, and is mirrored into DXMyCacheActivity's button labels, so the context must be
 * that activity.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.task.DXTasksManager;
import com.priveria.duanxiu.task.DXTasksManagerDBController;
import com.priveria.duanxiu.task.DXTasksManagerDBController.TasksManagerModel;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.yy.sdk.util.YYDebug;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class DXTaskItemAdapter extends RecyclerView.Adapter<DXTaskItemViewHolder>
{
    private static String TAG = "DXTaskItemAdapter";
    /**
     * Cast to DXMyCacheActivity by the selection and play code, so any other Context type fails
     * with a ClassCastException there.
     */
    private Context context;
    /**
     * When true, a click on a row button toggles selection instead of acting on the download, and
     * binding shifts the thumbnail right to make room for the select button.
     */
    private boolean editing = false;

    public DXTaskItemAdapter(Context context)
    {
        this.context = context;
    }

    public void setEditing(boolean editing)
    {
        this.editing = editing;
        // Rebinds every row so the select buttons and thumbnail margins follow the new mode at
        // once.
        notifyDataSetChanged();
    }

    /**
     * Models chosen for deletion, kept in step with each model's selected flag; the click listener
     * checks indexOf before adding or removing, so a model is never listed twice.
     */
    private ArrayList<DXTasksManagerDBController.TasksManagerModel> selectArr = new ArrayList<>();

    /**
     * Only a true argument does anything; false is ignored. Every model from getAll is marked
     * selected and selectArr is replaced with that same list.
     */
    public void setSelectAll(boolean selAll)
    {
        if (selAll)
        {
            List<DXTasksManagerDBController.TasksManagerModel> modelArr = DXTasksManager.getImpl().getAll();
            for (DXTasksManagerDBController.TasksManagerModel tasksManagerModel : modelArr)
            {
                tasksManagerModel.setSelected(true);
            }
            selectArr.clear();
            selectArr.addAll(modelArr);
            DXMyCacheActivity activity = (DXMyCacheActivity) context;
            int count = selectArr.size();
            if (count > 0)
            {
                // With three rows selected the label becomes the delete text followed by " (3)";
                // with none it is the bare delete text.
                String delEation = context.getString(R.string.cache_act_btn_delete_text) + " (" + count + ")";
                activity.setDeleteBtnText(delEation);
            } else
            {
                String delEation = context.getString(R.string.cache_act_btn_delete_text);
                activity.setDeleteBtnText(delEation);
            }

            // Once every row counted by getItemCount is selected, the toggle button offers to
            // cancel select-all; otherwise it keeps offering select-all.
            if (count == getItemCount())
            {
                String selectAllText = context.getString(R.string.cache_act_btn_cancel_select_all_text);
                activity.setSelectAllBtnText(selectAllText);
            } else
            {
                String selectAllText = context.getString(R.string.cache_act_btn_select_all_text);
                activity.setSelectAllBtnText(selectAllText);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of setSelectAll: only a true argument clears every flag and the list, then resets
     * both activity button labels and redraws.
     */
    public void setCancelSelAll(boolean cancleSelAll)
    {
        if (cancleSelAll)
        {
            List<DXTasksManagerDBController.TasksManagerModel> modelArr = DXTasksManager.getImpl().getAll();
            for (DXTasksManagerDBController.TasksManagerModel tasksManagerModel : modelArr)
            {
                tasksManagerModel.setSelected(false);
            }
            selectArr.clear();

            DXMyCacheActivity activity = (DXMyCacheActivity) context;
            String delEation = context.getString(R.string.cache_act_btn_delete_text);
            activity.setDeleteBtnText(delEation);

            String selectAllText = context.getString(R.string.cache_act_btn_select_all_text);
            activity.setSelectAllBtnText(selectAllText);

            this.notifyDataSetChanged();
        }
    }

    /**
     * An empty selection returns at once, without touching the manager or redrawing.
     */
    public void setDeleteSelected()
    {
        if (selectArr.size() == 0)
        {
            return;
        }
        for (int i = 0; i < selectArr.size(); i++)
        {
            // Each deletion has its own try, so an exception for one model's path does not stop
            // the files of the later models from being deleted.
            try
            {
                DXTasksManagerDBController.TasksManagerModel tasksManagerModel = selectArr.get(i);
                File file = new File(tasksManagerModel.getPath());
                file.delete();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The manager removes the whole list before selectArr is cleared; clearing first would
        // hand it an empty list. The activity's button labels are not changed here.
        DXTasksManager.getImpl().removeTask(selectArr);
        selectArr.clear();
        this.notifyDataSetChanged();
    }

    public int getSelectIetmCount()
    {
        return selectArr.size();
    }

    /**
     * Shared by every task this adapter creates; each callback first resolves the row through
     * checkCurrentHolder and does nothing if the row no longer shows that task.
     */
    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener()
    {

        // Rows are recycled, so the holder stored as the task's tag may by now be bound to another
        // task. Returning null when the holder's task id differs keeps one download's progress out
        // of another row.
        private DXTaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task)
        {
            final DXTaskItemViewHolder tag = (DXTaskItemViewHolder) task.getTag();
            if (tag.getTaskId() != task.getId())
            {
                return null;
            }
            return tag;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
        {
            super.pending(task, soFarBytes, totalBytes);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Status and byte counts go to the holder first; the label is then set to the pending
            // text.
            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.taskStatusTv.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        protected void started(BaseDownloadTask task)
        {
            Log.d(TAG, "开始下载 task.filename = " + task.getFilename());
            super.started(task);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Only the label changes here, because no byte counts arrive with this callback.
            tag.taskStatusTv.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                 int soFarBytes, int totalBytes)
        {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Passes the counts known when the connection opens, before any progress callback.
            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
        {
            super.progress(task, soFarBytes, totalBytes);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Reached up to the 100 times per download set by setCallbackProgressTimes where tasks
            // are created.
            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e)
        {
            super.error(task, e);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null)
            {
                // No null check is needed for tag inside this block, because it is used only when
                // checkCurrentHolder returned a holder.
                YYDebug.logfile(TAG, "taskDownloadListener error " + "下载错误 item title = " + tag.taskNameTv.getText() + " taskId = " + task.getId() + " error = " + e.toString());

                // An error is shown as completed when a file already exists at the task path, so a
                // finished file is not shown as failed. The large-file byte getters are used for
                // the counts.
                byte status = FileDownloadStatus.error;
                if (!TextUtils.isEmpty(task.getPath()))
                {
                    File file = new File(task.getPath());
                    if (file.exists())
                    {
                        status = FileDownloadStatus.completed;
                    }
                }
                YYDebug.logfile(TAG, "taskDownloadListener error status = " + status);
                tag.updateNotDownloaded(status, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                // Dropping the task from the manager makes the next bind or start create a fresh
                // task; the holder then gets task id 0, as in the completed-file branch of
                // onBindViewHolder, so later callbacks from this task no longer match the row.
                DXTasksManager.getImpl().removeTaskForViewHolder(task.getId());

                tag.update(tag.getId(), tag.getPositionn(), 0);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
        {
            super.paused(task, soFarBytes, totalBytes);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // The button text becomes the start text, which is what the click listener compares
            // against to resume.
            tag.taskActionBtn.setText(R.string.start);
            tag.taskStatusTv.setText(R.string.tasks_manager_demo_status_paused);
            // Removing the paused task means the start branch of the click listener finds no task
            // and builds a new one with the same url and path.
            DXTasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task)
        {
            super.completed(task);
            final DXTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // After the holder shows the downloaded state, the task is taken out of the manager's
            // holder map.
            tag.updateDownloaded(task);
            DXTasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    };


    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // The tag is set only in onBindViewHolder, so a click on a row that was never bound is
            // ignored.
            if (v.getTag() == null)
            {
                return;
            }
            final DXTaskItemViewHolder holder = (DXTaskItemViewHolder) v.getTag();
            // The button's current text is the state switch: it is compared with the pause, start
            // and play strings below.
            final CharSequence action = ((TextView) v).getText();
            // modelSel is fetched by the position stored in the holder and is used by the editing,
            // play and URL-refresh code alike.
            final TasksManagerModel modelSel = DXTasksManager.getImpl().get(holder.getPositionn());
            // In editing mode the click only flips selection, updates the select button and the
            // activity labels, and returns before any download action runs.
            if (editing)
            {
                if (modelSel.isSelected())
                {
                    modelSel.setSelected(false);
                    holder.taskSelectBtn.setSelected(false);
                    holder.taskSelectBtn.setBackgroundResource(R.drawable.dx_cache_item_btn_normal);
                    if (selectArr.indexOf(modelSel) != -1)
                    {
                        selectArr.remove(modelSel);
                    }
                } else
                {
                    modelSel.setSelected(true);
                    holder.taskSelectBtn.setSelected(true);
                    holder.taskSelectBtn.setBackgroundResource(R.drawable.dx_cache_item_btn_selected);
                    if (selectArr.indexOf(modelSel) == -1)
                    {
                        selectArr.add(modelSel);
                    }
                }

                DXMyCacheActivity activity = (DXMyCacheActivity) context;
                int count = selectArr.size();
                if (count > 0)
                {
                    String delEation = context.getString(R.string.cache_act_btn_delete_text) + " (" + count + ")";
                    activity.setDeleteBtnText(delEation);
                } else
                {
                    String delEation = context.getString(R.string.cache_act_btn_delete_text);
                    activity.setDeleteBtnText(delEation);
                }

                // Same label rule as setSelectAll: all rows selected switches the toggle to
                // cancel-select-all.
                if (count == getItemCount())
                {
                    String selectAllText = context.getString(R.string.cache_act_btn_cancel_select_all_text);
                    activity.setSelectAllBtnText(selectAllText);
                } else
                {
                    String selectAllText = context.getString(R.string.cache_act_btn_select_all_text);
                    activity.setSelectAllBtnText(selectAllText);
                }

                return;
            }
            // Pausing records pause=1 with the current byte counts from FileDownloader before the
            // task is paused. onBindViewHolder later uses these to pause the task again and show
            // downloaded/total on the row.
            if (action.equals(v.getResources().getString(R.string.pause)))
            {
                TasksManagerModel model = DXTasksManager.getImpl().get(holder.getPositionn());
                if (null != model)
                {
                    model.setPause(1);
                    model.setDownladed(FileDownloader.getImpl().getSoFar(holder.getTaskId()));
                    model.setTotolSize(FileDownloader.getImpl().getTotal(holder.getTaskId()));
                    YYDebug.logfile(TAG, "" + model.getName() + " item 点击了暂停");
                }

                final int taskId = holder.getTaskId();
                FileDownloader.getImpl().pause(taskId);
                holder.taskPauseImage.setVisibility(View.VISIBLE);
                holder.taskVideoPicCoverView.setVisibility(View.VISIBLE);
            } else if (action.equals(v.getResources().getString(R.string.start)))
            {

                // Starting clears the pause flag, then reuses the manager's task for this id or
                // builds a new one from the model's url and path.
                final TasksManagerModel model = DXTasksManager.getImpl().get(holder.getPositionn());
                model.setPause(0);
                Log.d(TAG, "getTask holder.taskId=" + holder.getTaskId());
                BaseDownloadTask task = DXTasksManager.getImpl().getTask(holder.getTaskId());
                if (null == task)
                {
                    task = FileDownloader.getImpl().create(model.getUrl())
                            .setPath(model.getPath())
                            .setCallbackProgressTimes(100)
                            .setListener(taskDownloadListener);
                    // A new task gets a new id, so the holder is rebound to it and registered with
                    // the manager; otherwise checkCurrentHolder would reject every callback for
                    // this row.
                    DXTasksManager.getImpl().addTaskForViewHolder(task);
                    holder.update(model.getId(), holder.getPositionn(), task.getId());
                    DXTasksManager.getImpl().updateViewHolder(task.getId(), holder);
                    YYDebug.logfile(TAG, "" + model.getName() + " item 点击了开始下载");
                }

                try
                {
                    // A task already in use cannot simply be started again, so it is paused, reset
                    // with reuse and started. Exceptions are printed and swallowed, and the pause
                    // overlay is hidden either way.
                    if (!task.isUsing())
                    {
                        task.start();
                    } else
                    {
                        task.pause();
                        task.reuse();
                        task.start();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                holder.taskPauseImage.setVisibility(View.INVISIBLE);
            } else if (action.equals(v.getResources().getString(R.string.play)))
            {
                // Playing clears the pause flag and hides the overlays before opening
                // VideoActivity for the local file.
                TasksManagerModel model = DXTasksManager.getImpl().get(holder.getPositionn());
                model.setPause(0);
                holder.taskActionBtn.setEnabled(true);
                holder.taskPauseImage.setVisibility(View.INVISIBLE);
                holder.taskVideoPicCoverView.setVisibility(View.INVISIBLE);
                boolean wallpaper = false;
                // The stored wallpaper value 1 becomes the boolean extra true; any other value
                // gives false.
                if (modelSel.getWallpaper() == 1)
                {
                    wallpaper = true;
                }

                DXMyCacheActivity myCacheActivity = (DXMyCacheActivity) context;
                YYDebug.logfile(TAG, "" + modelSel.getName() + " item 点击了挑战播放界面");
                //播放事件
                Intent playvideo = new Intent(context, VideoActivity.class);
                playvideo.putExtra("vid", modelSel.getVid());
                playvideo.putExtra("aid", modelSel.getAid());
                playvideo.putExtra("title", modelSel.getName());
                playvideo.putExtra("anchorId", modelSel.getAnchorId());
                playvideo.putExtra("pic", modelSel.getPic());

                playvideo.putExtra("videoPath", modelSel.getPath());
                playvideo.putExtra("wallpaper", wallpaper);
                // type 1 is sent along with the local videoPath, title and ids.
                playvideo.putExtra("type", 1);
                myCacheActivity.startActivity(playvideo);
                myCacheActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            // 链接失效，重新获取URL
            if (holder.taskStatusTv.getText().equals(context.getString(R.string.tasks_manager_demo_status_error)))
            {
                // Reached after whichever action branch ran above. When the status label shows the
                // error text, the button is disabled and a fresh URL is requested for the model's
                // aid.
                YYDebug.logfile(TAG, modelSel.getName() + " 链接失效，重新获取URL 原来的链接" + modelSel.getUrl());
                holder.taskActionBtn.setEnabled(false);

                String aid = modelSel.getAid();
                DataManager.getInstance().send_getRealVideoUrl(context.getApplicationContext(), "tag_realVideo", aid, "0",
                        new DataManager.OnDataManageCallback()
                        {
                            @Override
                            public void done(ArrayList<?> responeParams)
                            {
                                // The button is enabled again on both success and failure, so the
                                // row never stays disabled once the request answers.
                                holder.taskActionBtn.setEnabled(true);

                                String newUrl = "";
                                // The response list holds the status at index 0 and the URL at
                                // index 2; only a String equal to "200" counts as success.
                                if ("200".equals(responeParams.get(0)))
                                {
                                    String videoUrl = (String) responeParams.get(2);
                                    YYDebug.logfile(TAG, "重新获取的URL: " + videoUrl);
                                    newUrl = videoUrl;
                                }

                                // An empty or missing URL leaves the model unchanged. A new one is
                                // saved to the manager and the row is rebound.
                                if (!TextUtils.isEmpty(newUrl))
                                {
                                    modelSel.setUrl(newUrl);
                                    DXTasksManager.getImpl().updateUrl(modelSel);
                                    notifyItemChanged(holder.getPositionn());
                                }
                            }

                            @Override
                            public void failed(String errMsg)
                            {
                                holder.taskActionBtn.setEnabled(true);

                                // The error label stays, so the next click on this row asks for a
                                // URL again.
                                holder.taskStatusTv.setText(context.getString(R.string.tasks_manager_demo_status_error));
                                YYDebug.logfile(TAG, "URL获取失败" + errMsg);
                            }
                        });
            }
        }
    };

    @Override
    public DXTaskItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final DXTaskItemViewHolder viewHolder = new DXTaskItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dx_item_tasks_manager, parent, false));

        // One listener object serves all rows; which row was clicked is found from the holder set
        // as the button's tag at bind time.
        viewHolder.taskActionBtn.setOnClickListener(taskActionOnClickListener);
        return viewHolder;
    }

    /**
     * Binds the model at this position. A file that already exists at its path is shown as
     * playable. Otherwise a download task is found or created, started if idle, possibly paused
     * again, and the row's status is drawn from the manager.
     */
    @Override
    public void onBindViewHolder(final DXTaskItemViewHolder holder, final int position)
    {
        final TasksManagerModel model = DXTasksManager.getImpl().get(position);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.taskVideoPicImage.getLayoutParams();
        if (editing)
        {
            // A 26dp left margin makes room for the select button; outside editing the margin is
            // reset to 0, because recycled rows keep their old layout params.
            params.leftMargin = ScreenUtils.dip2px(context.getApplicationContext(), 26);
            holder.taskVideoPicImage.setLayoutParams(params);
            holder.taskSelectBtn.setVisibility(View.VISIBLE);

            if (model.isSelected())
            {
                holder.taskSelectBtn.setSelected(true);
                holder.taskSelectBtn.setBackgroundResource(R.drawable.dx_cache_item_btn_selected);
            } else
            {
                holder.taskSelectBtn.setSelected(false);
                holder.taskSelectBtn.setBackgroundResource(R.drawable.dx_cache_item_btn_normal);
            }
        } else
        {
            params.leftMargin = 0;
            holder.taskVideoPicImage.setLayoutParams(params);
            holder.taskSelectBtn.setVisibility(View.INVISIBLE);
            holder.taskSelectBtn.setSelected(false);
            holder.taskSelectBtn.setBackgroundResource(R.drawable.dx_cache_item_btn_normal);
        }

        String url = model.getPic();
        Log.d(TAG, "pic" + url);
        // Disk caching is off for thumbnails, so images are fetched again instead of being read
        // from Glide's disk cache; the same drawable serves as placeholder and error image.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.dx_cache_item_pic)
                .error(R.drawable.dx_cache_item_pic)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.taskVideoPicImage);

        holder.taskNameTv.setText(model.getName());

        holder.taskActionBtn.setEnabled(true);
        // An existing file at the model's path counts as finished. Its size comes from available()
        // on a new stream, which is closed in finally; if that throws, the size text stays empty.
        if (model.getPath() != null && new File(model.getPath()).exists())
        {
            String subStr = "";
            try
            {
                FileInputStream fis = new FileInputStream(new File(model.getPath()));
                try
                {
                    subStr = Tools.bytesToHuman(fis.available());
                } finally
                {
                    fis.close();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            holder.taskPb.setVisibility(View.INVISIBLE);
            holder.taskStatusTv.setText(R.string.tasks_manager_demo_status_completed);
            holder.taskCacheSizeText.setText(subStr);
            holder.taskActionBtn.setText(R.string.play);
            holder.taskPauseImage.setVisibility(View.INVISIBLE);
            holder.taskVideoPicCoverView.setVisibility(View.INVISIBLE);
            holder.setAid(model.getAid());
            // Task id 0 means no download callback can match this row.
            holder.update(model.getId(), position, 0);
            // The click listener reads this tag to find the holder, so both bind branches set it.
            holder.taskActionBtn.setTag(holder);
            YYDebug.logfile(TAG, "onBindViewHolder " + "已下载过的视屏 =" + model.getName());
        } else
        {
            YYDebug.logfile(TAG, "onBindViewHolder model.getName = " + model.getName());

            // These checks only log why the path is not usable; they change no state.
            if (model.getPath() == null)
            {
                YYDebug.logfile(TAG, "onBindViewHolder model.getPath()为null");
            } else if (model.getPath().equals(""))
            {
                YYDebug.logfile(TAG, "onBindViewHolder model.getPath()为空字符串");
            } else if (!new File(model.getPath()).exists())
            {
                YYDebug.logfile(TAG, "onBindViewHolder model.getPath()指向的文件不存在");
            }

            // A recycled row may still show the size of the task it displayed before.
            holder.taskCacheSizeText.setText("");
            int taskId = model.getTaskId();
            final BaseDownloadTask task;
            // The manager's task is reused only if it exists with a nonzero id; otherwise a new
            // task with the shared listener is created and registered.
            if (DXTasksManager.getImpl().getTask(taskId) != null && DXTasksManager.getImpl().getTask(taskId).getId() != 0)
            {
                task = DXTasksManager.getImpl().getTask(taskId);
            } else
            {

                task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(taskDownloadListener);
                DXTasksManager.getImpl().addTaskForViewHolder(task);
                Log.d(TAG, "onBindViewHolder addTaskForViewHolder taskId = " + task.getId());
                YYDebug.logfile(TAG, "onBindViewHolder addTaskForViewHolder taskId = " + task.getId());
            }

            // An idle task is started. A task in use but not running is paused, reset and started
            // again. A running task is left alone, so binding a row can begin or resume its
            // download.
            if (!task.isUsing())
            {
                task.start();
                YYDebug.logfile(TAG, "onBindViewHolder " + "task.start();");
            } else if (!task.isRunning())
            {
                task.pause();
                task.reuse();
                task.start();
                YYDebug.logfile(TAG, "onBindViewHolder " + "task.pause() task.start();");
            }

            // A row the user paused is paused again right after the start above, and shows the
            // overlay and the saved byte counts.
            if (model.getPause() == 1)
            {
                task.pause();
                holder.taskPauseImage.setVisibility(View.VISIBLE);
                holder.taskVideoPicCoverView.setVisibility(View.VISIBLE);

                if (model.getTotolSize() != 0)
                {
                    String subStr = Tools.bytesToHuman(model.getTotolSize());
                    holder.taskCacheSizeText.setText(subStr);

                    if (model.getDownladed() != 0)
                    {
                        String subStr1 = Tools.bytesToHuman(model.getDownladed());
                        String subStr2 = Tools.bytesToHuman(model.getTotolSize());
                        // Only the downloaded part, before the slash, gets the span. The colour
                        // 0xFFEFE13D is a fully opaque ARGB value.
                        SpannableStringBuilder builder = new SpannableStringBuilder(subStr1 + "/" + subStr2);
                        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFEFE13D);
                        builder.setSpan(redSpan, 0, subStr1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.taskCacheSizeText.setText(builder);
                    }
                }
            } else
            {
                holder.taskPauseImage.setVisibility(View.INVISIBLE);
            }

            holder.setAid(model.getAid());
            // The model keeps the current task id, so the next bind looks up the same task in the
            // manager.
            model.setTaskId(task.getId());
            holder.update(model.getId(), position, task.getId());
            holder.taskActionBtn.setTag(holder);

            DXTasksManager.getImpl().updateViewHolder(task.getId(), holder);

            // Until the manager is ready, the row shows loading and its button is disabled, so no
            // action can run on it.
            if (!DXTasksManager.getImpl().isReady())
            {
                // 数据库未初始化
                holder.taskStatusTv.setText(R.string.tasks_manager_demo_status_loading);
                holder.taskActionBtn.setEnabled(false);
            } else
            {
                // The order of checks matters: pending, started and connected come first because
                // the file may not exist yet. Next, with neither the file nor its temp file
                // present, the row shows not downloaded with zero bytes. Then come downloaded, in
                // progress, and finally not started.
                final int status = DXTasksManager.getImpl().getStatus(holder.getTaskId(), model.getPath());

                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected)
                {
                    // start task, but file not created yet
                    holder.updateDownloading(status, DXTasksManager.getImpl().getSoFar(model.getTaskId())
                            , DXTasksManager.getImpl().getTotal(model.getTaskId()));
                } else if (!new File(model.getPath()).exists() && !new File(FileDownloadUtils.getTempPath(model.getPath())).exists())
                {
                    // not exist file
                    holder.updateNotDownloaded(status, 0, 0);
                } else if (DXTasksManager.getImpl().isDownloaded(status))
                {
                    // already downloaded and exist
                    holder.updateDownloaded(task);
                } else if (status == FileDownloadStatus.progress)
                {
                    // downloading
                    holder.updateDownloading(status, DXTasksManager.getImpl().getSoFar(model.getTaskId())
                            , DXTasksManager.getImpl().getTotal(model.getTaskId()));
                } else
                {
                    // not start
                    holder.updateNotDownloaded(status, DXTasksManager.getImpl().getSoFar(model.getTaskId())
                            , DXTasksManager.getImpl().getTotal(model.getTaskId()));
                }
            }

            // A nonzero saved total overrides the status drawn above. If the file now exists the
            // row shows downloaded; otherwise the saved counts give a percentage. For example,
            // 1000 of 4000 bytes is 0.25 × 100 = 25. The float cast avoids integer division, which
            // would give 0.
            if (model.getTotolSize() != 0)
            {
                boolean exist = model.getPath() != null && new File(model.getPath()).exists();
                if (exist)
                {
                    holder.updateDownloaded(task);
                } else
                {
                    int progress = (int) (((float) model.getDownladed() / model.getTotolSize()) * 100.0F);
                    holder.taskPb.setMax(100);
                    holder.taskPb.setProgress(progress);
                    holder.taskStatusTv.setText(MyApplication.mContext.getString(R.string.tasks_manager_demo_status_downloading, progress));
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Row count and positions both come from the manager, so position n always shows
        // DXTasksManager.getImpl().get(n).
        return DXTasksManager.getImpl().getTaskCounts();
    }

    /**
     * Clears every flag, selectArr and both labels like setCancelSelAll, but does not redraw, so
     * rows keep their drawn selection until they are next bound.
     */
    public void cleanSelect()
    {
        DXMyCacheActivity activity = (DXMyCacheActivity) context;
        List<DXTasksManagerDBController.TasksManagerModel> modelArr = DXTasksManager.getImpl().getAll();
        for (DXTasksManagerDBController.TasksManagerModel tasksManagerModel : modelArr)
        {
            tasksManagerModel.setSelected(false);
        }
        selectArr.clear();
        String delEation = context.getString(R.string.cache_act_btn_delete_text);
        activity.setDeleteBtnText(delEation);
        activity.setSelectAllBtnText(context.getString(R.string.cache_act_btn_select_all_text));
    }
}
