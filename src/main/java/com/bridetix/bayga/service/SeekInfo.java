package com.bridetix.bayga.service;

/**
 * Progress of the playing song: progress and allDuration in ms, buffPercent 0..100.
 */
public class SeekInfo {
	public int progress;
	public int allDuration;
	public int buffPercent;
}
