package com.icbc.sd.estate.view;

/**
 * 占位
 */
class Placeholder {
}
