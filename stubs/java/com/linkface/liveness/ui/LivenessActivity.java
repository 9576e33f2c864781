package com.linkface.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linkface.liveness.LFLivenessSDK;
import com.linkface.liveness.util.LFReturnResult;

import java.io.File;
import java.util.List;

import stub.camera.Camera;

/**
 * Stand-in for the Linkface liveness screen (a liveness service, not rebuilt): takes one face
 * frame of the camera stand-in for each motion of com.linkface.liveness.motionSequence, in turn,
 * and returns them under key_detect_result. With no face in front of the camera it is cancelled.
 */
public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> faces = Camera.faces();
        String sequence = getIntent().getStringExtra("com.linkface.liveness.motionSequence");
        if (faces.isEmpty() || sequence == null || sequence.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean withImages = getIntent().getBooleanExtra("key_detect_image_result", true);
        String[] motions = sequence.trim().split("\\s+");
        LFLivenessSDK.LFLivenessImageResult[] results = new LFLivenessSDK.LFLivenessImageResult[motions.length];
        for (int i = 0; i < motions.length; i++) {
            byte[] image = withImages ? Camera.read(faces.get(i % faces.size())) : null;
            results[i] = new LFLivenessSDK.LFLivenessImageResult(motions[i], image);
        }
        setResult(RESULT_OK, new Intent().putExtra("key_detect_result", new LFReturnResult(results)));
        finish();
    }
}
