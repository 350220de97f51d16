/*
 * Switches the system audio to communication mode for a call and puts it back afterwards. start()
 * records the mode, speakerphone and microphone state before changing them, and stop() writes
 * those recorded values back, so stop() only makes sense after start(). The chosen output and the
 * set of available outputs are reported once, synchronously inside start().
 */
package com.dorsavio.videotalk.rtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Puts the audio into call mode for the length of a call: the speaker, or the wired headset
 * when one is plugged in. stop() restores what was set before.
 */
public class AudioManagerWrapper {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private int savedMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    private AudioManagerWrapper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioManagerWrapper create(Context context) {
        return new AudioManagerWrapper(context);
    }

    public void start(AudioManagerEvents events) {
        // Recorded before any change. A second start() without a stop() would record the call
        // settings themselves, and stop() would then restore those.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Unmutes so the user is heard even if the microphone was muted before the call; stop()
        // brings back the earlier mute state.
        audioManager.setMicrophoneMute(false);
        // A plugged-in headset gives WIRED_HEADSET with the speaker off; otherwise the speaker is
        // switched on.
        AudioDevice device = audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        // The set always holds the speaker plus either the headset or the earpiece, never all
        // three.
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE,
                device == AudioDevice.WIRED_HEADSET ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
        events.onAudioDeviceChanged(device, available);
    }

    public void stop() {
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
    }
}
