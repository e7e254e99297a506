/*
 * Plays an audio Uri passed in the launching Intent and shows its name, size, extension, elapsed
 * time and progress. onCreate checks the Uri and its media info, then prepares a MediaPlayer
 * asynchronously. Once prepared, it either seeks to the start of a requested range and begins
 * playback when that seek completes, or begins at once. Each beginPlayback starts a fresh
 * HandlerThread whose PlaybackHandler forwards each update message to progressRunnable on the UI
 * thread, which redraws progress and re-queues itself every 200 ms while playing. Passing the
 * range end pauses and rewinds to the range start, and pausing or leaving the screen quits the
 * thread and ends the loop.
 */
package com.github.garsario.audio.trim;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorretec.media.MediaUriInfo;
import com.github.garsario.R;
import com.github.garsario.video.BaseKitActivity;

import app.core.FormatUtils;
import app.util.DurationFormatter;
import app.util.MediaFileUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 预览音频
 */
public class AudioPlayDialogActivity extends BaseKitActivity {

	/**
	 * Created in onCreate, then released and nulled in onDestroy; every helper checks it for null,
	 * so callbacks arriving after destruction do nothing.
	 */
	public MediaPlayer player;
	public static final int MSG_UPDATE_PROGRESS = 1;
	public static final int MSG_SEEK = 2;
	public static final int PROGRESS_INTERVAL_MS = 200;
	public HandlerThread playerThread;
	public ImageButton playPauseButton;
	public SeekBar progressBar;
	public View loadingLayout;
	public View contentLayout;
	public TextView nameText;
	public TextView timeText;
	public TextView infoText;
	/**
	 * Range bounds in milliseconds, read from the Intent and defaulting to 0; a range is used only
	 * when endTime > startTime and startTime > 0, so launch() without times plays the whole file.
	 */
	public long startTime;
	public long endTime;
	/**
	 * Player duration in milliseconds, set in onPrepared; it stays 0 until then, and
	 * progressRunnable skips drawing while it is 0.
	 */
	public int duration;
	public PlaybackHandler handler;
	public Uri uri;
	public MediaUriInfo mediaInfo;

	/**
	 * Runs only after the initial seek to startTime; it clears itself first so the later rewind in
	 * progressRunnable does not restart playback.
	 */
	public MediaPlayer.OnSeekCompleteListener seekCompleteListener=new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if(isFinishing()){
				return;
			}
			mp.setOnSeekCompleteListener(null);
			beginPlayback();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		Intent intent = getIntent();
		if(intent!=null){
			uri = intent.getParcelableExtra("uri");
			startTime = intent.getLongExtra("start_time", 0);
			endTime = intent.getLongExtra("end_time", 0);
		}
		// A missing Uri, and likewise unreadable or zero-length media, closes the screen with a
		// toast before any view or player is set up.
		if(uri==null){
			Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		MediaUriInfo mediaInfo = MediaFileUtils.queryMediaInfo(this, uri, "audio/*");
		this.mediaInfo = mediaInfo;
		if(mediaInfo==null || mediaInfo.getDuration() <=0){
			Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		loadingLayout = findViewById(R.id.loading_layout);
		contentLayout = findViewById(R.id.content_layout);

		progressBar = findViewById(R.id.progress);
		nameText = findViewById(R.id.name);
		infoText = findViewById(R.id.info);
		timeText = findViewById(R.id.time);

		playPauseButton = findViewById(R.id.play_pause_button);

		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);

		nameText.setText(mediaInfo.getDisplayName());
		player = new MediaPlayer();
		try {
			player.setDataSource(this, uri);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if(isFinishing()){
						return;
					}
					duration = mp.getDuration();

					String name = mediaInfo.getDisplayName();
					String ext="";
					try {
						// Takes the text after the last dot, e.g. "song.mp3" gives "mp3"; with no
						// dot lastIndexOf returns -1, so the whole name is used, and a null name
						// falls into the catch, leaving ext empty.
						ext = name.substring(name.lastIndexOf(".")+1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String str = String.format(Locale.getDefault(), "%s  %s", FormatUtils.formatFileSize2(mediaInfo.getSize()), ext);
					infoText.setText(str);

					loadingLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					// SEEK_CLOSEST (API 26+) lands on the exact position rather than a nearby sync
					// frame, while older APIs take an int position; either way playback waits for
					// seekCompleteListener.
					if(endTime > startTime && startTime > 0){
						if(Build.VERSION.SDK_INT>= 26){
							mp.setOnSeekCompleteListener(seekCompleteListener);
							mp.seekTo(startTime, MediaPlayer.SEEK_CLOSEST);
						}else{
							mp.setOnSeekCompleteListener(seekCompleteListener);
							mp.seekTo((int) startTime);
						}
					}else{
						beginPlayback();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					updatePlayPauseButton();
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.cl_msg_unknown_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Setup play/pause button
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
		// Consumes every touch so the bar cannot be dragged; progress is display-only.
		progressBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Used for the range rewind; no seek-complete listener is attached at that point, so the
	 * player stays paused at startTime.
	 */
	private void seekTo(long position){
		if (player != null) {
			if(Build.VERSION.SDK_INT>= 26){
				player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
			}else{
				player.seekTo((int) position);
			}
			updatePlayPauseButton();
		}
	}

	/**
	 * Any previous progress thread is quit before a new one is made, so one update loop runs after
	 * each call.
	 */
	private void beginPlayback(){
		if (player != null) {
			player.start();
			updatePlayPauseButton();
			releaseProgressThread();
			playerThread = new HandlerThread("player");
			playerThread.start();
			handler = new PlaybackHandler(playerThread.getLooper(), new WeakReference<>(this));
			handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	}

	private void pausePlayer(){
		if (player != null) {
			player.pause();
			releaseProgressThread();
			updatePlayPauseButton();
		}
	}

	private void togglePlayback() {
		if (player != null) {
			if (player.isPlaying()) {
				pausePlayer();
			} else {
				beginPlayback();
			}
			updatePlayPauseButton();
		}
	}

	private void updatePlayPauseButton() {
		if (player != null) {
			boolean isPlaying = player.isPlaying();
			playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
		}
	}

	private void postProgressUpdate() {
		runOnUiThread(progressRunnable);
	}
	/**
	 * quit drops pending messages, and nulling handler stops progressRunnable from re-queueing.
	 */
	private void releaseProgressThread() {
		if (playerThread != null) {
			// 销毁 HandlerThread
			playerThread.quit();
			playerThread = null;
			handler = null;
		}
	}

	public Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			if(player.isPlaying()){
				int position = player.getCurrentPosition();
				if (duration > 0) {
					// Percentage of the whole file, e.g. position 30000 of duration 120000 gives
					// 25.
					int progress = (int) ((position * 1f / duration) * 100);
					progressBar.setProgress(progress);

					String format = String.format(Locale.getDefault(), "%s/%s", DurationFormatter.INSTANCE.format((long) position), DurationFormatter.INSTANCE.format(duration));

					timeText.setText(format);
					// Stops only when a range is set and the position passes endTime; pausing ends
					// the loop and the rewind leaves the button showing play.
					if (endTime > startTime && position > endTime) {
						pausePlayer();
						seekTo(startTime);
					} else {
						// 通知 Handler 更新进度
						if (handler != null) {
							handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);
						}
					}
				}
			}else{
				// Once the player is no longer playing (paused or completed), the loop ends
				// itself.
				releaseProgressThread();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseProgressThread();
		if(player!=null){
			player.release();
			player = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pausePlayer();
	}

	/**
	 * Runs on the background looper and only forwards to the UI thread; the WeakReference keeps a
	 * pending message from holding the Activity, and a collected Activity makes the message a
	 * no-op.
	 */
	public static class PlaybackHandler extends Handler {
		public WeakReference<AudioPlayDialogActivity> activityRef;
		public PlaybackHandler(Looper looper, WeakReference<AudioPlayDialogActivity> activityRef) {
			super(looper);
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			AudioPlayDialogActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			if (msg.what == MSG_UPDATE_PROGRESS) {
				activity.postProgressUpdate();
			}
		}
	}

	/**
	 * 启动音频播放界面
	 * @param activity Activity
	 * @param uri Uri
	 */
	public static void launch(Activity activity, Uri uri) {
		Intent intent = new Intent(activity, AudioPlayDialogActivity.class);
		intent.putExtra("uri", uri);
		activity.startActivity(intent);
	}

	/**
	 * 启动音频播放界面
	 * @param activity Activity
	 * @param uri Uri
	 */
	public static void launchWithRange(Activity activity, Uri uri, long startTime, long endTime) {
		// Times are milliseconds, compared with MediaPlayer positions; pass startTime > 0 and
		// endTime > startTime, or the whole file plays.
		Intent intent = new Intent(activity, AudioPlayDialogActivity.class);
		intent.putExtra("uri", uri);
		intent.putExtra("start_time", startTime);
		intent.putExtra("end_time", endTime);
		activity.startActivity(intent);
	}
}
