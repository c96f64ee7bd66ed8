/*
 * Playback support shared by the player tests. installDecoders registers one video and one audio
 * decoder with Robolectric's MediaCodec shadows. Every activity opened through setup is recorded
 * in a static list so releaseAll can tear it down in tearDown. waitUntil wraps StandIn.waitUntil
 * with a 10 ms advance of the main looper on each poll.
 */
package com.lorvavik.arianaapp.View;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.lorvavik.arianaapp.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Playback under Robolectric: the device's decoders, and a wait that lets the player's clock run. */
final class Playback {

    /**
     * The list is static and therefore shared across tests; releaseAll must run after each test or
     * it keeps controllers from finished tests.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Playback() {
    }

    /**
     * Decoders for the stand-in's media (H.264 video, MP3 audio), which Robolectric lacks: they take
     * every input and give empty output, enough for playback to become ready.
     */
    static void installDecoders() {
        // The Baseline profile at level 5.1 with a 1920×1080 format declares enough capability for
        // H.264 streams up to that size to be accepted.
        CodecProfileLevel avc = new CodecProfileLevel();
        avc.profile = CodecProfileLevel.AVCProfileBaseline;
        avc.level = CodecProfileLevel.AVCLevel51;
        add(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                .setProfileLevels(new CodecProfileLevel[] {avc})
                .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build());
        // MP3 audio at 48 kHz in stereo; no profile levels or colour formats are needed for audio.
        add(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 48000, 2)).build());
        // ExoPlayer keeps the decoders it found in a static cache.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** Starts the player's activity; releaseAll stops it. */
    static <T extends Activity> ActivityController<T> setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Stops the activities the test started, releasing their players: a player thread that outlived
     * its test could read the device's decoder list between two tests, while it is empty, and
     * Android keeps that first reading.
     */
    static void releaseAll() {
        for (ActivityController<?> controller : started) {
            // An activity the test already destroyed is skipped, so its lifecycle is not driven a
            // second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Clearing the list keeps the next test from reaching this test's controllers.
        started.clear();
    }

    /** Waits for the condition, moving the clock on which the player's own thread waits. */
    static void waitUntil(BooleanSupplier condition) {
        StandIn.waitUntil(() -> {
            // Each poll moves the clock by 10 ms, so timed steps in the player can make progress
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    private static void add(CodecCapabilities capabilities) {
        String name = "stand-in." + capabilities.getMimeType();
        // The callback moves the input buffer's position to its limit, consuming every byte and
        // writing nothing, with 64000-byte input and output buffers.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64000, 64000, (in, out) -> in.position(in.limit())));
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities).build();
        // The same name ties the MediaCodecInfo entry to the shadow decoder registered just above.
        ShadowMediaCodecList.addCodec(info);
    }
}
