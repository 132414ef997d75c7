/*
 * Four constants naming scheduler choices; nothing else is defined here.
 */
package com.qy.viso.rxjava.scheduler;

public enum SchedulerType {
    _main,
    _io,
    _io_main,
    _io_io;
}
