package app.drm;

import androidx.media3.exoplayer.drm.DrmSession;

import androidx.media3.common.DrmInitData;

import androidx.media3.common.util.UnstableApi;

/**
 * Interface for provisioning a new DRM session.
 */
@UnstableApi
public interface DrmSessionProvider {
  /**
   * Create a new DRM session.
   *
   * @return Newly instantiated DRM session.
   */
  DrmSession createSession(DrmInitData drmInitData);
}
