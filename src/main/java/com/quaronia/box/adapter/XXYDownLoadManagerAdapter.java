/*
 * Renders each download record as one list row and turns taps on the row into install, launch or
 * task-control actions. Each bind reads the record's completeTime: the values -300, -200, -30 and
 * -20 mark finished rows that only show the full size and an install or launch label; any other
 * value is treated as a live task with progress, speed and state controls. The payload bind
 * redraws only the live-task parts and falls back to the full bind when no payload is given. Task
 * buttons pass the bound position to the ManagerControlListener supplied at construction, while
 * install and launch go straight to StringUtil.
 */
package com.quaronia.box.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.box.download.aria.core.download.DownloadEntity;
import com.quaronia.box.imageloader.ImageLoaderUtil;
import com.quaronia.box.interfaces.OnMultiClickListener;
import com.quaronia.box.utils.MResource;
import com.quaronia.box.utils.StringUtil;
import com.quaronia.box.widget.FlikerProgressBar;

import java.util.List;

/**
 * Keeps no state of its own beyond the constructor arguments; what a row shows is worked out again
 * from its DownloadEntity on every bind.
 */
public class XXYDownLoadManagerAdapter extends RecyclerView.Adapter<XXYDownLoadManagerAdapter.ViewHolder>{
    private Context context;
    private ManagerControlListener listener;
    /**
     * Stored as the caller's own list, not a copy, so the caller's adds and removes become visible
     * here once a notify call triggers a rebind.
     */
    private List<DownloadEntity> data;
    public XXYDownLoadManagerAdapter(Context context, List<DownloadEntity> list, ManagerControlListener listener){
        this.context = context;
        this.data = list;
        this.listener = listener;
    }
    @NonNull
    @Override
    public XXYDownLoadManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add the view to the parent twice.
        return new XXYDownLoadManagerAdapter.ViewHolder(LayoutInflater.from(context).
                inflate(MResource.getLayoutId("xxy_activity_download_manager_item"), viewGroup, false));
    }

    /**
     * Handles partial rebinds. Only the live-task path uses the payload contents; for the four
     * finished-row values the payload is ignored and the whole row is set up just as in the full
     * bind.
     */
    @Override
    public void onBindViewHolder(@NonNull XXYDownLoadManagerAdapter.ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {

        // A reused holder may come from a download row, so its open button, status icon and their
        // handlers are cleared first; only the download branch sets them again.
        viewHolder.xxy_open.setVisibility(View.GONE);
        viewHolder.xxy_down_status.setVisibility(View.GONE);
        viewHolder.xxy_open.setOnClickListener(null);
        viewHolder.xxy_dele.setOnClickListener(null);
        viewHolder.xxy_down_status.setOnClickListener(null);
        // -300 gets an extra visible "installed" tag, while -30 shows the same launch label with
        // the tag hidden.
        if(data.get(i).getCompleteTime()==-300L){//已经安装
            viewHolder.xxy_type.setVisibility(View.VISIBLE);
            viewHolder.xxy_type.setText("已安装");
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("启动");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            // Both sides of the text are the total size in whole megabytes, because a finished row
            // has no partial progress, e.g. 104857600 bytes gives "100M/100M". Integer division
            // drops the remainder, so a file under 1048576 bytes shows "0M/0M".
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            // The handler captures the position of this bind and reads the record at tap time, so
            // it launches whichever package is at that index when tapped.
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Start(data.get(i).getApkPackage());
                }
            });
        }else if(data.get(i).getCompleteTime()==-200L){//已下载，未安装
            viewHolder.xxy_type.setVisibility(View.VISIBLE);
            viewHolder.xxy_type.setText("未安装");
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("安装");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Install(data.get(i).getDownloadPath());
                }
            });
        }else if(data.get(i).getCompleteTime()==-30L){//已安装
            viewHolder.xxy_type.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("启动");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Start(data.get(i).getApkPackage());
                }
            });
        }else if(data.get(i).getCompleteTime()==-20L){//未安装
            viewHolder.xxy_type.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("安装");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Install(data.get(i).getDownloadPath());
                }
            });
        }else {//正在下载任务
            // A non-empty payload means the holder was already fully bound for this record, so
            // icon, name and progress-bar visibility are left as they are and only changing values
            // are redrawn.
            if(!payloads.isEmpty()) {
                viewHolder.xxy_type.setVisibility(View.GONE);
                // Whole-percent progress comes from bytes done over total bytes, e.g. 52428800 *
                // 100 / 104857600 = 50. The multiply comes first so that the integer division does
                // not drop to 0. A total not yet known (0) gives 0.
                int progress = data.get(i).getFileSize() == 0 ? 0 : (int) (data.get(i).getCurrentProgress() * 100 / data.get(i).getFileSize());
                // Bytes done and total are both cut down to whole megabytes, e.g. 52428800 of
                // 104857600 bytes shows "50M/100M".
                viewHolder.xxy_progress_text.setText((data.get(i).getCurrentProgress() / (1024 * 1024)) + "M/" + (data.get(i).getFileSize() / (1024 * 1024)) + "M");
                viewHolder.xxy_progressBar.setProgress(progress);
                // Read once and captured by the click handlers below, so a tap acts on the state
                // seen at this bind; a later state change reaches the handlers only after another
                // bind.
                int state = data.get(i).getState();
                // A finished download swaps the status icon for the open button and hands the bar
                // to finishLoad, so no state-specific label is set here.
                if (data.get(i).isDownloadComplete()) {
                    viewHolder.xxy_speed_text.setVisibility(View.GONE);
                    viewHolder.xxy_down_status.setVisibility(View.GONE);
                    viewHolder.xxy_open.setVisibility(View.VISIBLE);
                    viewHolder.xxy_progressBar.finishLoad();
                } else {
                    viewHolder.xxy_down_status.setVisibility(View.VISIBLE);
                    viewHolder.xxy_open.setVisibility(View.GONE);
                    // Reset to false before the state checks so that only states other than 4 end
                    // with the bar stopped.
                    viewHolder.xxy_progressBar.setStop(false);
                    // State 4 shows a pause label and the live speed in grey, and a tap on the
                    // icon or label calls pauseTask.
                    if (state == 4) {
                        viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_player"));
                        viewHolder.xxy_down_status_text.setText("暂停");
                        viewHolder.xxy_speed_text.setVisibility(View.VISIBLE);
                        viewHolder.xxy_speed_text.setTextColor(Color.parseColor("#999999"));
                        // The speed is divided by 1024 to give kilobytes per second, e.g. 2097152
                        // becomes 2048.
                        viewHolder.xxy_speed_text.setText((data.get(i).getSpeed()/1024) + "KB/s");
                    } else if (state == 0) {
                        viewHolder.xxy_progressBar.setStop(true);
                        viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_refresh"));
                        viewHolder.xxy_down_status_text.setText("重新下载");
                        viewHolder.xxy_speed_text.setVisibility(View.VISIBLE);
                        viewHolder.xxy_speed_text.setText("下载失败");
                        viewHolder.xxy_speed_text.setTextColor(Color.parseColor("#FF3737"));
                    } else {
                        viewHolder.xxy_progressBar.setStop(true);
                        viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_stop"));
                        viewHolder.xxy_down_status_text.setText("继续下载");
                        viewHolder.xxy_speed_text.setVisibility(View.GONE);
                    }
                }

                // The open, delete and status handlers are attached again on every partial bind,
                // because the start of this method cleared them.
                viewHolder.xxy_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openApk(i);
                    }
                });
                viewHolder.xxy_dele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.deleteTask(i);
                    }
                });
                // The icon and its text label share one three-way choice, so either one sends the
                // same call for the captured state.
                viewHolder.xxy_down_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (state == 4) {
                            listener.pauseTask(i);
                        } else if (state == 0) {
                            listener.resumeTask(i);
                        } else {
                            listener.startTask(i);
                        }
                    }
                });
                viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (state == 4) {
                            listener.pauseTask(i);
                        } else if (state == 0) {
                            listener.resumeTask(i);
                        } else {
                            listener.startTask(i);
                        }
                    }
                });
            }else {
                // An empty payload list means a plain notify, so the full bind below draws the row
                // from scratch.
                onBindViewHolder(viewHolder, i);
            }
        }
    }

    /**
     * Full bind. The four finished-row branches leave the open button, status icon and their
     * handlers untouched; only the live-task branch sets them.
     */
    @Override
    public void onBindViewHolder(@NonNull XXYDownLoadManagerAdapter.ViewHolder viewHolder, int i) {

        if(data.get(i).getCompleteTime()==-300L){//已经安装
            viewHolder.xxy_type.setVisibility(View.VISIBLE);
            viewHolder.xxy_type.setText("已安装");
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("启动");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            // Whole megabytes on both sides, e.g. a 5767168-byte file shows "5M/5M".
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Start(data.get(i).getApkPackage());
                }
            });
        }else if(data.get(i).getCompleteTime()==-200L){//已下载，未安装
            viewHolder.xxy_type.setVisibility(View.VISIBLE);
            viewHolder.xxy_type.setText("未安装");
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("安装");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Install(data.get(i).getDownloadPath());
                }
            });
        }else if(data.get(i).getCompleteTime()==-30L){//已安装
            viewHolder.xxy_type.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("启动");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Start(data.get(i).getApkPackage());
                }
            });
        }else if(data.get(i).getCompleteTime()==-20L){//未安装
            viewHolder.xxy_type.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_speed_text.setVisibility(View.GONE);
            viewHolder.xxy_down_status_text.setText("安装");
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            viewHolder.xxy_progress_text.setText(data.get(i).getFileSize()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            viewHolder.xxy_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    StringUtil.GD_Install(data.get(i).getDownloadPath());
                }
            });
        }else {//正在下载任务
            // The bar is made visible again because finished rows set it INVISIBLE and the holder
            // may be reused from one of them.
            viewHolder.xxy_type.setVisibility(View.GONE);
            viewHolder.xxy_progressBar.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance(context).loadImage(data.get(i).getApkImg(),viewHolder.xxy_appLog);
            viewHolder.xxy_app_name.setText(StringUtil.trimStr(data.get(i).getFileName(),".apk"));
            // Provisional text; the branch below overwrites it when progress is not yet positive.
            viewHolder.xxy_progress_text.setText(data.get(i).getCurrentProgress()/(1024*1024)+"M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            // A zero or negative byte count is shown as 0 percent and "0M" rather than being
            // passed into the division, so a task that has not started never shows a negative
            // size.
            if(data.get(i).getCurrentProgress()<=0){
                viewHolder.xxy_progressBar.setProgress(0);
                viewHolder.xxy_progress_text.setText("0M/"+data.get(i).getFileSize()/(1024*1024)+"M");
            }else {
                // e.g. 78643200 of 104857600 bytes gives 78643200 * 100 / 104857600 = 75 percent;
                // a total of 0 gives 0 instead of dividing by zero.
                int progress = data.get(i).getFileSize() == 0 ? 0 : (int) (data.get(i).getCurrentProgress()*100/ data.get(i).getFileSize());
                viewHolder.xxy_progressBar.setProgress(progress);
            }
            // Captured by the handlers below in the same way as in the payload bind, so a tap
            // follows the state read here.
            int state = data.get(i).getState();
            // Finished downloads show the open button instead of the status icon and skip the
            // state labels.
            if(data.get(i).isDownloadComplete()){
                viewHolder.xxy_speed_text.setVisibility(View.GONE);
                viewHolder.xxy_down_status.setVisibility(View.GONE);
                viewHolder.xxy_open.setVisibility(View.VISIBLE);
                viewHolder.xxy_progressBar.finishLoad();
            }else {
                viewHolder.xxy_down_status.setVisibility(View.VISIBLE);
                viewHolder.xxy_open.setVisibility(View.GONE);
                // Cleared first so that only state 4 leaves the bar running; states 0 and others
                // stop it below.
                viewHolder.xxy_progressBar.setStop(false);
                if(state==4) {
                    viewHolder.xxy_speed_text.setVisibility(View.VISIBLE);
                    viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_player"));
                    viewHolder.xxy_down_status_text.setText("暂停");
                    viewHolder.xxy_speed_text.setTextColor(Color.parseColor("#999999"));
                    viewHolder.xxy_speed_text.setText((data.get(i).getSpeed()/1024)+"KB/s");
                } else if(state==0){
                    viewHolder.xxy_speed_text.setVisibility(View.VISIBLE);
                    viewHolder.xxy_speed_text.setText("下载失败");
                    viewHolder.xxy_progressBar.setStop(true);
                    viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_refresh"));
                    viewHolder.xxy_down_status_text.setText("重新下载");
                    viewHolder.xxy_speed_text.setTextColor(Color.parseColor("#FF3737"));
                }else {
                    viewHolder.xxy_progressBar.setStop(true);
                    viewHolder.xxy_down_status.setImageResource(MResource.getDrawableId("xxy_download_stop"));
                    viewHolder.xxy_down_status_text.setText("继续下载");
                    viewHolder.xxy_speed_text.setVisibility(View.GONE);
                }
            }

            // Each handler passes the position of this bind to the listener, which looks up its
            // own record from that index.
            viewHolder.xxy_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openApk(i);
                }
            });
            viewHolder.xxy_dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteTask(i);
                }
            });
            // Icon and text label map to the same action: 4 gives pause, 0 gives resume, anything
            // else gives start.
            viewHolder.xxy_down_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(state==4){
                        listener.pauseTask(i);
                    }else if(state==0){
                        listener.resumeTask(i);
                    }else {
                        listener.startTask(i);
                    }
                }
            });
            viewHolder.xxy_down_status_text.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if(state==4){
                        listener.pauseTask(i);
                    }else if(state==0){
                        listener.resumeTask(i);
                    }else {
                        listener.startTask(i);
                    }
                }
            });
        }
    }

    /**
     * Counts every record in the shared list, finished and live rows alike.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds each row's child views once when the row is inflated, so binds do no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView xxy_app_name,xxy_open,xxy_speed_text;
        TextView xxy_progress_text,xxy_down_status_text,xxy_type;
        ImageView xxy_appLog,xxy_dele,xxy_down_status;
        FlikerProgressBar xxy_progressBar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // View ids are looked up by resource name through MResource, so every name here must
            // exist in the row layout.
            xxy_app_name = itemView.findViewById(MResource.getViewId("xxy_app_name"));
            xxy_appLog = itemView.findViewById(MResource.getViewId("xxy_appLog"));
            xxy_dele = itemView.findViewById(MResource.getViewId("xxy_dele"));
            xxy_open = itemView.findViewById(MResource.getViewId("xxy_open"));
            xxy_down_status = itemView.findViewById(MResource.getViewId("xxy_down_status"));
            xxy_progressBar = itemView.findViewById(MResource.getViewId("xxy_progressBar"));
            xxy_down_status_text = itemView.findViewById(MResource.getViewId("xxy_down_status_text"));
            xxy_speed_text = itemView.findViewById(MResource.getViewId("xxy_speed_text"));
            xxy_progress_text = itemView.findViewById(MResource.getViewId("xxy_progress_text"));
            xxy_type = itemView.findViewById(MResource.getViewId("xxy_type"));
        }
    }

    /**
     * Receives task actions by list position; the adapter does not change data itself, so the
     * implementer updates the list and notifies the adapter.
     */
    public interface ManagerControlListener{
        void openApk(int position);
        void deleteTask(int position);
        /**
         * Sent when the state is neither 4 nor 0.
         */
        void startTask(int position);
        /**
         * Sent for state 0, the row that shows the download-failed text.
         */
        void resumeTask(int position);
        /**
         * Sent for state 4, the row that shows the live speed.
         */
        void pauseTask(int position);
    }
}
