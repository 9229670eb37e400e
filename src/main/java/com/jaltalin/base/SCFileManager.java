/*
 * Writes and appends UTF-8 text files, reads them back as lines and removes them, all through one
 * lazily created shared instance. A missing file reads as zero bytes and no lines. I/O failures
 * are printed and swallowed, so a caller gets a short list or an unchanged file rather than an
 * exception.
 */
package com.jaltalin.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 文件管理类
 */
public class SCFileManager {
    private static SCFileManager s_instance = null;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static SCFileManager sharedInstance(){
        if(s_instance == null){
            s_instance = new SCFileManager();
        }
        return s_instance;
    }

    // 写入文件，append 为 true 时追加在末尾
    public void saveFile(String path, String text, boolean append){
        try {
            FileOutputStream out = new FileOutputStream(path, append);
            // The bytes are written as UTF-8, which matches the decoder in readFile, so text saved
            // here reads back unchanged.
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 文件字节数，文件不存在时为 0
    public long GetFileSize(String path){
        // File.length gives 0 for a missing path, so a deleted file counts as empty.
        return new File(path).length();
    }

    // 按行读取文件，文件不存在时为空列表
    public ArrayList<String> readFile(String path){
        ArrayList<String> lines = new ArrayList<String>();
        File file = new File(path);
        if(!file.exists()){
            return lines;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // readLine drops the line terminators, and a file that ends without a newline still
            // yields its last line.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    // 清空文件
    public void clearFile(String path){
        // The file is deleted, not truncated. readFile then gives an empty list, and the next
        // append creates the file again.
        new File(path).delete();
    }
}
