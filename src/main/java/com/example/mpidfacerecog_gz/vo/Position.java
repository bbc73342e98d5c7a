package com.example.mpidfacerecog_gz.vo;

/**
 * 检测结果的位置（CameraActivity 持有一个，暂未使用）
 */
public class Position {
}
