/*
 * Builds a key-to-text table by parsing line-based text in which a line of the form ---name---
 * opens a new entry and the following lines form its body. Every byte, stream and resource
 * overload turns its input into a Reader and passes it to the private append(Reader) parser. That
 * parser joins body lines with the newline mark, puts the page mark where blank lines separated
 * text, and cuts text from the comment prefix onward. The marks and prefix are read during
 * parsing, so their setters must be called before loading; later loads add to the table and
 * overwrite repeated keys.
 */
package syronor.wws.destinyfantasia;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 文字列のリスト
 */
public final class StringList
{
    /**
     * リスト本体
     */
    private HashMap<String, String> list = new HashMap<String, String>();

    /**
     * 改行マーク
     */
    private String newLine = null;

    /**
     * 改頁マーク
     */
    private String newPage = null;

    /**
     * コメントプレフィックス
     */
    private String commentPrefix = null;

    /**
     * テキストリーダーから読み込む
     * @param reader リーダー
     * @return 成否
     */
    private boolean append(Reader reader)
    {
        // Stays false unless the whole input is read; an exception partway through still leaves
        // every entry stored before it in the map.
        boolean result = false;
        try
        {
            // 読み込み用の変数を用意する
            BufferedReader br = new BufferedReader(reader);
            // Name of the entry being collected; while it is null no entry can be stored.
            String key = null;
            StringBuilder builder = new StringBuilder();
            // Set by a blank line that follows text, so the next text line is joined with the page
            // mark instead of the newline mark; several blank lines in a row still give a single
            // mark.
            boolean isNewPage = false;

            // 全行読み込む
            for(;;)
            {
                // 1行読み込む
                String line = br.readLine();

                // 1行のデータを読み込めなければ終了
                if(line == null)
                {
                    // End of input; the entry still held in the builder is stored after the loop.
                    break;
                }

                // キー名かを判定する
                if(line.startsWith("---") == true)
                {
                    // The closing marker is searched from the end, so for ---title--- start is 8;
                    // a line of just --- or ---- gives start 0 or 1, below 3, because the leading
                    // marker itself is the match.
                    int start = line.lastIndexOf("---");
                    if(start < 3)
                    {
                        // A malformed key line is discarded, not kept as body text.
                        line = null;
                    }
                    else
                    {
                        if(key != null)
                        {
                            // put overwrites, so a key repeated in this input or loaded earlier
                            // keeps the later body; a key line followed directly by another key
                            // line stores an empty body here.
                            list.put(key, builder.toString());
                        }
                        // Text before the first key line belongs to no key and is dropped.
                        builder.setLength(0);
                        // The characters between the leading and trailing markers form the key,
                        // taken exactly as written with no trimming.
                        key = line.substring(3, start);
                        line = null;
                        // A blank line just before a key line does not carry a page break into the
                        // new entry.
                        isNewPage = false;
                    }
                }

                // 有効な行かを判定する
                if(line != null)
                {
                    boolean ignore = false;

                    // コメントをカットする
                    if((commentPrefix != null) && (line != null))
                    {
                        // Only the first occurrence counts; everything from the prefix to the end
                        // of the line is cut, so with prefix // the line abc  // note becomes abc.
                        int pos = line.indexOf(commentPrefix);
                        if(pos != -1)
                        {
                            // Marks the line as touched by a comment so that, if nothing remains,
                            // it is not treated as a blank line and no page break is recorded.
                            ignore = true;
                            line = line.substring(0, pos);
                            // 末尾の空文字列を削除する
                            pos--;
                            // Walks back from the character before the prefix and drops trailing
                            // whitespace one character at a time; leading whitespace, and
                            // whitespace on lines without a comment, is kept.
                            while((pos >= 0) && Character.isWhitespace(line.charAt(pos)))
                            {
                                line = line.substring(0, pos);
                                pos--;
                            }
                        }
                    }

                    // 文字列としてバッファに追加する
                    if(line.length() > 0)
                    {
                        // No separator goes before the first line of an entry, so a body never
                        // starts with a mark.
                        if(builder.length() > 0)
                        {
                            if(isNewPage == true)
                            {
                                // A null mark joins the two lines with nothing between them; the
                                // newline mark below behaves the same way.
                                if(newPage != null)
                                {
                                    builder.append(newPage);
                                }
                            }
                            else
                            {
                                if(newLine != null)
                                {
                                    builder.append(newLine);
                                }
                            }
                        }
                        // With the newline mark set to | and the page mark to #, the body lines x,
                        // a blank line, y and z give x#y|z.
                        builder.append(line);
                        isNewPage = false;
                    }
                    else
                    {
                        // Blank lines at the start of a body are skipped because the builder is
                        // still empty, and a comment-only line is skipped without marking a page.
                        if((builder.length() > 0) && (ignore == false))
                        {
                            isNewPage = true;
                        }
                    }
                }
            }

            // 最後のキーを追加する
            if((builder.length() > 0) && (key != null))
            {
                // Unlike the store done at a key change, the final key is kept only when its body
                // has text.
                list.put(key, builder.toString());
            }

            // Closing the BufferedReader also closes the reader and stream it wraps.
            br.close();
            result = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * リソースから追加する
     * @param resource リソースを取得するresources
     * @param resourceId リソース
     * @return 成否
     */
    public boolean append(Resources resource, int resourceId)
    {
        boolean result = false;
        try
        {
            // openRawResource throws for an unknown id, and the catch turns that into a false
            // result.
            InputStream is = resource.openRawResource(resourceId);
            // No charset is given, so InputStreamReader's platform default decides how the bytes
            // become text.
            result = append(is);
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * リソースから追加する
     * @param resource リソースを取得するresources
     * @param resourceId リソース
     * @param charset キャラクタセット
     * @return 成否
     */
    public boolean append(Resources resource, int resourceId, String charset)
    {
        boolean result = false;
        try
        {
            InputStream is = resource.openRawResource(resourceId);
            // charset must be a name InputStreamReader accepts; an unknown name makes the stream
            // overload print the error and return false.
            result = append(is, charset);
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * リソースから追加する
     * @param resource リソースを取得するresources
     * @param filename リソース
     * @return 成否
     */
    public boolean append(Resources resource, String filename)
    {
        boolean result = false;
        try
        {
            // The filename is a path inside the app's assets, not a resource id.
            InputStream is = resource.getAssets().open(filename, AssetManager.ACCESS_BUFFER);
            result = append(is);
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * リソースから追加する
     * @param resource リソースを取得するresources
     * @param filename リソース
     * @param charset キャラクタセット
     * @return 成否
     */
    public boolean append(Resources resource, String filename, String charset)
    {
        boolean result = false;
        try
        {
            InputStream is = resource.getAssets().open(filename, AssetManager.ACCESS_BUFFER);
            result = append(is, charset);
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * ストリームから直接追加する
     *
     * @param stream ストリーム
     * @return 成否
     */
    public boolean append(InputStream stream)
    {
        // Decoded with the platform default charset.
        return append(new InputStreamReader(stream));
    }

    /**
     * ストリームから直接追加する
     *
     * @param stream ストリーム
     * @param charset キャラクタセット
     * @return 成否
     */
    public boolean append(InputStream stream, String charset)
    {
        boolean result = false;
        try
        {
            // The UnsupportedEncodingException from the reader constructor is the only failure
            // caught here; parse failures are already reported as false by append(Reader).
            result = append(new InputStreamReader(stream, charset));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 直接"キー名 = 内容"を追加
     * @param key キー名
     * @param value 値
     * @return 成否
     */
    public boolean append(String key, String value)
    {
        // Direct entries never replace existing ones: the call returns false and keeps the old
        // value when the key is present, unlike file loading, which overwrites.
        boolean result = false;

        // 既に同じキー名があるか調べる
        if(list.containsKey(key) == false)
        {
            list.put(key, value);
            result = true;
        }

        return result;
    }

    /**
     * バイト配列から追加する
     * @param data バイト配列
     * @return 成否
     */
    public boolean append(byte[] data)
    {
        boolean result = false;
        if(data != null)
        {
            // new String(data) decodes with the platform default charset; null data returns false
            // without parsing.
            result = append(new StringReader(new String(data)));
        }
        return result;
    }

    /**
     * バイト配列から追加する
     * @param data バイト配列
     * @param offset 位置
     * @param size 数
     * @return 成否
     */
    public boolean append(byte[] data, int offset, int size)
    {
        boolean result = false;
        if(data != null)
        {
            // Only the bytes from data[offset] through data[offset + size - 1] are decoded.
            result = append(new StringReader(new String(data, offset, size)));
        }
        return result;
    }

    /**
     * バイト配列から追加する
     * @param data バイト配列
     * @param offset 位置
     * @param size 数
     * @param charset キャラクタセット
     * @return 成否
     */
    public boolean append(byte[] data, int offset, int size, String charset)
    {
        boolean result = false;
        try
        {
            if(data != null)
            {
                // Same byte range as the overload above, decoded with the named charset instead of
                // the default.
                result = append(new StringReader(new String(data, offset, size, charset)));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * バイト配列から追加する
     * @param data バイト配列
     * @param charset キャラクタセット
     * @return 成否
     */
    public boolean append(byte[] data, String charset)
    {
        boolean result = false;
        try
        {
            if(data != null)
            {
                result = append(new StringReader(new String(data, charset)));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 全データを削除する
     */
    public void clear()
    {
        list.clear();
    }

    /**
     * キー名の存在を調べる
     * @param key キー名
     * @return 該当するキー名があるかどうか
     */
    public boolean contains(String key)
    {
        return list.containsKey(key);
    }

    /**
     * キー名の文字列を取得する
     * @param key キー名
     * @return 文字列
     */
    public String get(String key)
    {
        // Returns null when the key is absent, the same as for a key stored with a null value.
        return list.get(key);
    }

    /**
     * 指定のキーを削除する
     * @param key キー名
     * @return 成否
     */
    public boolean remove(String key)
    {
        boolean result = false;
        if(list.containsKey(key) == true)
        {
            // Reached only for a present key, so false means nothing was changed.
            list.remove(key);
            result = true;
        }
        return result;
    }

    /**
     * コメントプレフィックスを設定する
     * @param prefix コメントプレフィックス
     */
    public void setCommentPrefix(String prefix)
    {
        // Affects only text parsed afterwards; null turns comment cutting off.
        commentPrefix = prefix;
    }

    /**
     * 改行マークを設定する
     * @param mark 改行マーク
     */
    public void setNewLineMark(String mark)
    {
        // Affects only text parsed afterwards; null joins lines with nothing between them.
        newLine = mark;
    }

    /**
     * 改頁マークを設定する
     * @param mark 改頁マーク
     */
    public void setNewPageMark(String mark)
    {
        // Affects only text parsed afterwards; null joins text across blank lines with nothing
        // between it.
        newPage = mark;
    }

    /**
     * リストの数を取得する
     * @return リストの数
     */
    public int size()
    {
        return list.size();
    }
}
