package com.garnolor.dqc.tasks.addresses.model;

public class UirAdrCompilationInfo {
}
