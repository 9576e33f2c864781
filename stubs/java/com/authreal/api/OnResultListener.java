package com.authreal.api;

/** Stand-in for the YouDun identity SDK: each step's result, op_type 0 OCR, 2 liveness, 3 compare. */
public interface OnResultListener {
    void onResult(int op_type, String result);
}
