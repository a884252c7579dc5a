/*
 * A singleton that keeps the current user's download records, loaded through
 * DXTasksManagerDBController, next to the live FileDownloader tasks bound to list rows. A screen
 * calls onCreate to bind the download service and register a listener that refreshes the cache
 * activity when the connection changes. updateListData reloads the records, and addTask and
 * removeTask change both the database and the in-memory list. releaseTask and onDestroy write the
 * pause state and sizes, then drop the live tasks. Status, total and progress queries go straight
 * to FileDownloader by task id.
 */
package com.priveria.duanxiu.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.adapter.DXTaskItemViewHolder;
import com.priveria.duanxiu.utils.Tools;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DXTasksManager {

    public static DXTasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * The in-memory records for the uid at the last load. Positions passed to get index into this
     * list.
     */
    private List<DXTasksManagerDBController.TasksManagerModel> modelList;
    private DXTasksManagerDBController dbController;
    /**
     * Live tasks keyed by download id, so a row's view holder can find its running task.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray;
    private FileDownloadConnectListener listener;

    private DXTasksManager() {
        taskSparseArray = new SparseArray<>();
        dbController = new DXTasksManagerDBController();
        // Records are loaded for the uid at construction; if the user changes, updateListData must
        // be called to reload them.
        modelList = dbController.getAllTasks(Tools.getUid());
    }

    public void updateListData() {
        modelList = dbController.getAllTasks(Tools.getUid());
    }

    private static final class HolderClass {
        private static final DXTasksManager INSTANCE = new DXTasksManager();
    }

    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    public BaseDownloadTask getTask(final int id) {
        return taskSparseArray.get(id);
    }

    public void updateViewHolder(final int id, final DXTaskItemViewHolder holder) {
        final BaseDownloadTask task = taskSparseArray.get(id);
        if (task == null) {
            return;
        }

        // The holder is stored as the task's tag, so a recycled row showing the same id is bound
        // to the live task again. Ids with no live task are ignored.
        task.setTag(holder);
    }

    public void releaseTask() {
        // The pause flags and sizes of every record are written to the database before the live
        // tasks are forgotten.
        getImpl().updateAllPause();
        getImpl().updateAllTotalAnnDownloadedSize();
        taskSparseArray.clear();
    }

    private void registerServiceConnectionListener(final WeakReference<DXMyCacheActivity> activityWeakReference) {
        // Removing the previous listener first keeps at most one listener registered with
        // FileDownloader.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                // If the activity has already been collected, the event is ignored instead of
                // refreshing a dead screen.
                if (activityWeakReference == null || activityWeakReference.get() == null) {
                    return;
                }
                activityWeakReference.get().postNotifyDataChanged();
            }

            @Override
            public void disconnected() {
                if (activityWeakReference == null || activityWeakReference.get() == null) {
                    return;
                }
                activityWeakReference.get().postNotifyDataChanged();
            }
        };

        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    public void onCreate(final WeakReference<DXMyCacheActivity> activityWeakReference) {
        // The listener is registered only while the service is not yet connected. If it is already
        // connected, the earlier listener stays and this activity reference is never used.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(activityWeakReference);
        }
    }

    public void onDestroy() {
        unregisterServiceConnectionListener();
        releaseTask();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public DXTasksManagerDBController.TasksManagerModel get(final int position) {
        // Throws IndexOutOfBoundsException when position is not below getTaskCounts().
        return modelList.get(position);
    }

    public List<DXTasksManagerDBController.TasksManagerModel> getAll() {
        return modelList;
    }

    public void removeTask(ArrayList<DXTasksManagerDBController.TasksManagerModel> models) {
        if (models != null) {
            dbController.removeTask(models);
            // The list is reloaded from the database after deleting, so the in-memory records
            // match the stored ones.
            modelList = dbController.getAllTasks(Tools.getUid());
        }
    }

    public void updateUrl(DXTasksManagerDBController.TasksManagerModel model) {
        if (model != null) {
            dbController.updateUrl(model);
        }
    }

    public void updateAllPause() {
        if (modelList != null) {
            updatePause(modelList);
        }
    }

    public void updateAllTotalAnnDownloadedSize() {
        if (modelList != null) {
            updateTotalAnnDownloadedSize(modelList);
        }
    }

    public void updatePause(List<DXTasksManagerDBController.TasksManagerModel> models) {
        if (models != null) {
            dbController.updatePause(models);
        }
    }

    public void updateTotalAnnDownloadedSize(List<DXTasksManagerDBController.TasksManagerModel> models) {
        if (models != null) {
            dbController.updateTotalAnnDownloadedSize(models);
        }
    }

    public DXTasksManagerDBController.TasksManagerModel getById(final int id) {
        if (modelList != null) {
            // A linear scan of the loaded records; it returns null when no record has this id or
            // the list is null.
            for (DXTasksManagerDBController.TasksManagerModel model : modelList) {
                if (model.getId() == id) {
                    return model;
                }
            }
        }
        return null;
    }

    public DXTasksManagerDBController.TasksManagerModel getByAid(String aid) {
        if (aid != null) {
            // Unlike getById, this loop does not check modelList for null. Each record needs a
            // non-null aid, because equals is called on it.
            for (DXTasksManagerDBController.TasksManagerModel model : modelList) {
                if (model.getAid().equals(aid)) {
                    return model;
                }
            }
        }
        return null;
    }

    public boolean isDownloaded(final int status) {
        return status == FileDownloadStatus.completed;
    }

    public int getStatus(final int id, final String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(final int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(final int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public int getTaskCounts() {
        // Returns 0 instead of throwing when the records were never loaded.
        return modelList == null ? 0 : modelList.size();
    }

    public DXTasksManagerDBController.TasksManagerModel addTask(final String url) {
        // The path is the library's default save path for this url. An empty url gives a null
        // path, so this returns null.
        return addTask(url, createPath(url));
    }

    public DXTasksManagerDBController.TasksManagerModel addTask(final String url, final String path) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            DXTasksManagerDBController.TasksManagerModel model = null;
            // The id comes from the url and path, so asking twice for the same pair returns the
            // existing record instead of adding a second one.
            final int id = FileDownloadUtils.generateId(url, path);

            model = getById(id);
            if (model == null) {
                model = dbController.addTask(url, path);

                if (model != null) {
                    modelList.add(model);
                }

            }
            return model;
        }
        return null;
    }

    public DXTasksManagerDBController.TasksManagerModel addTask(final String url, final String path, final String aid, final String title, final String pic, final String vid,
                                                                final String anchorId, final String uid, final int wallpaper) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(aid)
                && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(pic) && !TextUtils.isEmpty(uid)) {
            DXTasksManagerDBController.TasksManagerModel model = null;
            // id 由 aid 和路径生成，而不是 url
            final int id = FileDownloadUtils.generateId(aid, path);

            // A record whose id matches is reused, so repeating the call for the same aid and path
            // adds nothing. vid, anchorId and wallpaper are not checked for emptiness.
            model = getById(id);
            if (model == null) {
                model = dbController.addTask(url, path, aid, title, pic, vid, anchorId, uid, wallpaper);

                if (model != null) {
                    modelList.add(model);
                }

            }
            return model;
        }
        return null;
    }

    public String createPath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns null for an empty url, which makes the single-argument addTask return null as
        // well.
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }
}
