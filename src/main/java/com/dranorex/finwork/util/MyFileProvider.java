/*
 * Extends FileProvider without adding members, so it behaves exactly like FileProvider.
 */
package com.dranorex.finwork.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {



}
