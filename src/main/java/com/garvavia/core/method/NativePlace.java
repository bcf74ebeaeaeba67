/*
 * Serves each request either from a cached XML file on external storage or from a fresh download.
 * It parses the file with MainXmlParser, DetailParse, DirectoryParser or SearchParser and hands
 * the beans to whichever callback the constructor stored. A cache file is named by the URL's
 * hashCode plus ".xml" under UrlConstans.xmllocalpath, and the lookup side and the download side
 * both build that same name. Downloads run on new threads, so parsing and the callbacks then run
 * on those threads, not on the caller's. Network state 3 is handled as no network, and states 0, 1
 * and 2 allow a download; any other value does nothing.
 */
package com.garvavia.core.method;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.garvavia.core.appconstants.UrlConstans;
import com.garvavia.core.bean.DetailBean;
import com.garvavia.core.bean.DirectoryPlayBean;
import com.garvavia.core.bean.MainXmlBean;
import com.garvavia.core.bean.SearchParser;
import com.garvavia.core.inface.ToWrite_LiveDate_Bean;
import com.garvavia.core.inface.TowriteData_MainXmlBean;
import com.garvavia.core.inface.Towrite_DetailBean;
import com.garvavia.core.pullparser.DetailParse;
import com.garvavia.core.pullparser.DirectoryParser;
import com.garvavia.core.pullparser.MainXmlParser;
import com.garvavia.core.untils.network.HttpDownUntils;
import com.garvavia.core.untils.network.NetWorkState;
import com.garvavia.student.ShowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
* 解析本地数据方法的总接口
* */

public class NativePlace {
    /**
     * Set by casting a callback object, so that object must also be a Context. It is used for
     * network checks and toasts, and it is passed on to every callback.
     */
    private Context context;
    /**
     * Only the callbacks given to the chosen constructor are set; the others stay null. With the
     * live constructor, only the live path (CodeGetOfLive) can run without a NullPointerException.
     */
    public TowriteData_MainXmlBean towrite;
    public Towrite_DetailBean detail_towrite;
    public ToWrite_LiveDate_Bean live_towrite;

    /** Retries taken since the last request began: a failed download or parse is retried once. */
    private int i_kai = 0;

    /**
     * Both arguments are cast to Context. The second cast overwrites the first, so context ends up
     * as the detail callback object.
     */
    public NativePlace(TowriteData_MainXmlBean towrite, Towrite_DetailBean detailbean_towrite) {
        this.context = (Context) towrite;
        this.towrite = towrite;
        this.context = (Context) detailbean_towrite;
        this.detail_towrite = detailbean_towrite;
    }

    public NativePlace(ToWrite_LiveDate_Bean Live_towrite) {
        this.context = (Context) Live_towrite;
        this.live_towrite = Live_towrite;
    }

    /*
    *  获取 mainxml：
    *  1,  获取本地扫描路径
    *  2,  本地已经存在 mainxml 文件，直接解析
    *  3,  不存在时，有网络则下载后解析，否则提示并关闭界面
    * */
    public void getMainXml(Context context, String downloadxmlurl, int code, int shuaxinbiaoshi) {
        // A negative hashCode is kept with its sign, so a URL hashing to -1234 maps to
        // "-1234.xml".
        String filepath = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + String.valueOf(downloadxmlurl.hashCode()) + ".xml";   //本地sd卡的扫描路径
        int netState = NetWorkState.getState(context);
        File file = new File(filepath);
        boolean exists = file.exists();   //  这个文件存在不存在
        // Resets the shared retry counter, so the download started below may retry once.
        i_kai = 0;
        // An existing file is always parsed, whatever shuaxinbiaoshi says. A missing file, or one
        // that does not parse (a download cut short), triggers a download.
        if (exists) {
            // A false result means the parse threw; a throwing callback also gives false, so that
            // case also starts a download.
            if (!parsemainxmlorhandling(filepath, code, shuaxinbiaoshi)) {
                DownLoadMainXml(downloadxmlurl, code, shuaxinbiaoshi);   //缓存不完整时重新下载
            }
        } else {
            // Finishing the screen needs context to be an Activity; any other Context makes this
            // cast throw.
            if (netState == 3) {  //没有网络的情况
                ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
                ((Activity) context).finish();
            } else if (netState == 1 || netState == 2 || netState == 0) {
                DownLoadMainXml(downloadxmlurl, code, shuaxinbiaoshi);
            }
        }
    }

    /*
    * 获取新闻数据的地方 第一个参数：指定扫描的大文件名（mainxml），
    * 第二，第三个是 指定取得模块在mainxml里的位置
    *
    * */
    public void getNewsDetailService(MainXmlBean downloadxmlurl, int code, int position, int shuaxinbiaoshi) {
        String s = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + UrlConstans.url_main + downloadxmlurl.getXml_url().get(0) + ".xml";
        DetailParse detailParse = new DetailParse();
        i_kai = 0;
        // Unlike getMainXml, this path never looks at the cache first: with a network it always
        // downloads the detail XML, named by the first getXml_url() entry.
        int netState = NetWorkState.getState(context);
        // With no network this path only shows the toast and leaves the screen open.
        if (netState == 3) {  //没有网络的情况
            ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
        } else if (netState == 1 || netState == 2 || netState == 0) {
            DownNewsDetail(UrlConstans.url_main + downloadxmlurl.getXml_url().get(0), code, shuaxinbiaoshi);
        }


    }

    /*
    * 主界面发送第二层的xml时的地址
    *   shuaxinbiaoshi：判断新闻详情是否要自刷新
    *   code :娶值是新闻，直播等
    *   position： 是在mainxml中取得二级页面的url的位置
    * */
    public void CodeGetDate(MainXmlBean downloadxmlurl, int code, int position, int shuaxinbiaoshi) {
        // position picks the entry in getXml_url(), and a position past the end of that list
        // throws IndexOutOfBoundsException. The entry is trimmed before url_main is prefixed, and
        // that full URL is what gets hashed into the cache name.
        String urlDetails = UrlConstans.url_main + downloadxmlurl.getXml_url().get(position).trim();//第二级页面的xml地址
        i_kai = 0;
        LocalDateHandingTwoLevel(urlDetails, code, shuaxinbiaoshi);

    }

    //主界面的获取新闻数据的方法
    public void getNewsDate(Context context, String downloadxmlurl, int code, int shuaxinbiaoshi) {
        // Replaces the context taken from the constructor, so later toasts and callbacks use this
        // caller's context.
        this.context = context;
        i_kai = 0;
        int netState = NetWorkState.getState(context);
        // With no network nothing happens, not even a toast.
        if (netState == 3) {  //没有网络的情况
        } else {
            if (netState == 1 || netState == 2 || netState == 0) {
                getNewsDownLoadMainXml(downloadxmlurl, code, shuaxinbiaoshi);
            }
        }

    }


    /*
    *  扫描目录里的数据->直播页面
    *
    * */
    public void CodeGetOfLive(String url, int code, int shuaxinbiaoshi) {
        // This path does not reset i_kai, since the live download never retries.
        String filepath = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + String.valueOf(url.hashCode()) + ".xml";   //本地sd卡的扫描路径
        int netState = NetWorkState.getState(context);
        File file = new File(filepath);
        boolean exists = file.exists();   //  这个文件存在不存在
        if (exists) {
            // A cached file that fails to parse is deleted inside parsexmlofLive, so the next call
            // downloads it again.
            parsexmlofLive(filepath, code, shuaxinbiaoshi);
        } else {
            if (netState == 3) {  //没有网络的情况
                ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
                ((Activity) context).finish();
            } else if (netState == 1 || netState == 2 || netState == 0) {
                DownLoadXmlOfLive(url, code, shuaxinbiaoshi);
            }
        }
    }

    /*
    *  本地新闻数据解析-》新闻详情页面请求----》因为（下载数据有可能没下载完，导致缓存的xml文件不完整）为了防止因此导致解析数据报错
    *    把没有下载完全的文件，进行重新下载
    * */
    private void LocalDateHandingTwoLevelDetail(String urlpath, int code, int shuaxinbiaoshi) {
        // DownNewsDetail calls this after a successful download with the same URL, so it rebuilds
        // the same hash-named path.
        String filepath = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + String.valueOf(urlpath.hashCode()) + ".xml";   //本地sd卡的扫描路径
        DetailParse detailParse = new DetailParse();
        int netState = NetWorkState.getState(context);
        File file = new File(filepath);
        boolean exists = file.exists();   //  这个文件存在不存在
        if (exists) {
            try {
                // The callback runs inside the try, so an exception thrown by the callback is
                // handled like a broken file.
                List<DetailBean> detailBean = detailParse.parserXml(filepath);
                detail_towrite.toWriteDates(code, shuaxinbiaoshi, detailBean, context);
            } catch (Exception e) {
                //把没有下载完全的文件，进行重新下载（只重下一次）
                if (i_kai++ == 0) {
                    DownNewsDetail(urlpath, code, shuaxinbiaoshi);
                }
            }

        } else {
            // The file can be missing here after a download that reported success; in that case
            // the no-network toast or a new download follows.
            if (netState == 3) {  //没有网络的情况
                ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
            } else if (netState == 1 || netState == 2 || netState == 0) {
                DownNewsDetail(urlpath, code, shuaxinbiaoshi);
            }
        }
    }


    //———————————————————————————————根据查询条件来获取数据——————————————————————————————————————

    public void CodeGetSearch(String url, int code, int shuaxinbiaoshi) {
        // A cached file is parsed as it is. A parse failure is only printed, and the file stays in
        // place.
        String filepath = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + String.valueOf(url.hashCode()) + ".xml";   //本地sd卡的扫描路径
        int netState = NetWorkState.getState(context);
        File file = new File(filepath);
        boolean exists = file.exists();   //  这个文件存在不存在
        if (exists) {
            parsexmlofsearch(filepath, code, shuaxinbiaoshi);
        } else {
            if (netState == 3) {  //没有网络的情况
                ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
                ((Activity) context).finish();
            } else if (netState == 1 || netState == 2 || netState == 0) {
                DownLoadXmlOfSearch(url, code, shuaxinbiaoshi);
            }
        }
    }


	/*________________________________________私有的解析方法以及工具类方法________________________________*/

    /*
    *  本地新闻数据解析-》主界面模块里的单个新闻页面请求----》因为（下载数据有可能没下载完，导致缓存的xml文件不完整）为了防止因此导致解析数据报错
    *    把没有下载完全的文件，进行重新下载
    * */
    private void LocalDateHandingTwoLevel(String urlpath, int code, int shuaxinbiaoshi) {
        // A parse failure here downloads without checking i_kai. The download then goes through
        // LocalDateHandingTwoLevelDetail, whose once-only retry bounds the loop.
        String filepath = Environment.getExternalStorageDirectory()
                + UrlConstans.xmllocalpath + String.valueOf(urlpath.hashCode()) + ".xml";   //本地sd卡的扫描路径
        DetailParse detailParse = new DetailParse();
        int netState = NetWorkState.getState(context);
        File file = new File(filepath);
        boolean exists = file.exists();   //  这个文件存在不存在
        if (exists) {
            try {
                List<DetailBean> detailBean = detailParse.parserXml(filepath);
                detail_towrite.toWriteDates(code, shuaxinbiaoshi, detailBean, context);
            } catch (Exception e) {
                //把没有下载完全的文件，进行重新下载
                DownNewsDetail(urlpath, code, shuaxinbiaoshi);
            }

        } else {
            if (netState == 3) {  //没有网络的情况
                ShowToast.Showtoasts(context, "网络堵车，请稍后重试！");
            } else if (netState == 1 || netState == 2 || netState == 0) {
                DownNewsDetail(urlpath, code, shuaxinbiaoshi);
            }
        }
    }

    /*
    * 解析Mainxml
    * */
    private void ParseXmlMain(String path, int code, int shuaxinbiaoshi) {
        // The success flag is dropped, so a parse failure after a download does not start another
        // download.
        parsemainxmlorhandling(path, code, shuaxinbiaoshi);
    }

   /*
   * 下载mainxml
   * */

    private void DownLoadMainXml(final String urlpath, final int code, final int shuaxinbiaoshi) {
        // The Runnable passed in is itself a Thread subclass, and its run() is the code that
        // executes on the started thread.
        new Thread(new Thread() {
            @Override
            public void run() {
                // Gives this worker thread a Looper, which Android requires before a Handler can
                // be created on that thread.
                Looper.prepare();
                HttpDownUntils fileUntils = new HttpDownUntils();   //初始化工具类
                String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;//给的一个本地路径
                String filename = String.valueOf(urlpath.hashCode()) + ".xml";   //给文件命好名
                // Status 0 is read as success, and the file is then read from localpath plus
                // filename.
                int stateCode = fileUntils.downFile(urlpath); //从网络下载文件，返回状态码
                if (stateCode == 0) {
                    // If this parse fails, no retry follows, since ParseXmlMain ignores the
                    // result.
                    ParseXmlMain(localpath + filename, code, shuaxinbiaoshi);
                } else if (i_kai++ == 0) {
                    // A failed download starts one more download thread for the same URL.
                    DownLoadMainXml(urlpath, code, shuaxinbiaoshi);
                }
                super.run();
            }
        }).start();
    }


    /*
*    下载mainxml---》主界面的获取新闻数据，因为下载后解析和普通的有点不同
*    urlpath：发起请求的地址,code:  获取第二层页面的顶级name,shuaxinbiaoshi;判断是否要自刷新,
* */

    private void getNewsDownLoadMainXml(final String urlpath, final int code, final int shuaxinbiaoshi) {
        // Always downloads, without a cache check, then keeps the mainxml entries whose attr
        // equals code.
        new Thread(new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                HttpDownUntils fileUntils = new HttpDownUntils();   //初始化工具类
                String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;//给的一个本地路径
                String filename = String.valueOf(urlpath.hashCode()) + ".xml";   //给文件命好名
                int stateCode = fileUntils.downFile(urlpath); //从网络下载文件，返回状态码
                if (stateCode == 0) {
                    List<MainXmlBean> attr_list = new ArrayList<>();
                    try {
                        MainXmlParser mainXmlParser = new MainXmlParser();
                        List<MainXmlBean> mainxml = mainXmlParser.parsemainxml(localpath + filename);
                        for (MainXmlBean mainxmls : mainxml) {
                            // The attr value goes through new Integer(...) before the compare, so
                            // a value that does not convert throws, and the catch below ends the
                            // request with no callback.
                            if (new Integer(mainxmls.getAttr()).intValue() == code) {
                                System.out.println("code" + code);
                                System.out.println("mainxmls" + mainxmls.getName());
                                attr_list.add(mainxmls);
                            }
                        }
                        // Only the first match is used. With no match, get(0) throws and the empty
                        // catch ends the request. getNewsDetailService resets i_kai and starts a
                        // new download thread.
                        getNewsDetailService(attr_list.get(0), code, 0, shuaxinbiaoshi);
                    } catch (Exception e) {
                    }
                } else if (i_kai++ == 0) {
                    // Retries the download once per reset, through the same i_kai check as
                    // DownLoadMainXml.
                    getNewsDownLoadMainXml(urlpath, code, shuaxinbiaoshi);
                }
                super.run();
            }
        }).start();
    }


//____________________________________直播解析下载_________________________________________

    private void DownLoadXmlOfLive(final String urlpath, final int code, final int shuaxinbiaoshi) {
        // A failed live download is neither retried nor reported.
        new Thread(new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                HttpDownUntils fileUntils = new HttpDownUntils();   //初始化工具类
                String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;//给的一个本地路径
                String filename = String.valueOf(urlpath.hashCode()) + ".xml";   //给文件命好名
                int stateCode = fileUntils.downFile(urlpath); //从网络下载文件，返回状态码
                if (stateCode == 0) {
                    parsexmlofLive(localpath + filename, code, shuaxinbiaoshi);
                }
                super.run();
            }
        }).start();
    }

//___________________________________搜索获取页面数据_________________________________

    private void DownLoadXmlOfSearch(final String urlpath, final int code, final int shuaxinbiaoshi) {
        // A failed search download is neither retried nor reported.
        new Thread(new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                HttpDownUntils fileUntils = new HttpDownUntils();   //初始化工具类
                String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;//给的一个本地路径
                String filename = String.valueOf(urlpath.hashCode()) + ".xml";   //给文件命好名
                int stateCode = fileUntils.downFile(urlpath); //从网络下载文件，返回状态码
                if (stateCode == 0) {
                    parsexmlofsearch(localpath + filename, code, shuaxinbiaoshi);
                }
                super.run();
            }
        }).start();
    }
    /*
    *   下载解析新闻-》新闻详情页面的 具体数据
    * */
    private void DownNewsDetail(final String urlpath, final int code, final int shuaxinbiaoshi) {
        // Passes the URL rather than the file path, since LocalDateHandingTwoLevelDetail hashes
        // the URL into the cache name itself. A failed download is not retried here.
        new Thread(new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                HttpDownUntils fileUntils = new HttpDownUntils();   //初始化工具类
                String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;//给的一个本地路径
                String filename = String.valueOf(urlpath.hashCode()) + ".xml";   //给文件命好名
                int stateCode = fileUntils.downFile(urlpath); //从网络下载文件，返回状态码
                if (stateCode == 0) {
                    LocalDateHandingTwoLevelDetail(urlpath, code, shuaxinbiaoshi);
                }
                super.run();
            }
        }).start();
    }


    //直播解析
    public void parsexmlofLive(String path, int code, int shuaxinbiaoshi) {

        // shuaxinbiaoshi is not passed on, because the live callback takes only the code, the list
        // and the context.
        DirectoryParser directoryParser = new DirectoryParser();
        try {
            List<DirectoryPlayBean> dirplaybean = directoryParser.parserXml(path);
            // The callback runs only after a full parse, so a broken file never reaches the
            // screen.
            live_towrite.toWriteDate(code, dirplaybean, context);
        } catch (Exception e) {
            // The same file would fail again: drop it, so the next request downloads it anew.
            new File(path).delete();
        }

    }


    //搜索解析

    public void parsexmlofsearch(String path, int code, int shuaxinbiaoshi) {
        // Search results come back as DetailBean and go to detail_towrite, so a search needs the
        // two-callback constructor.
        SearchParser searchParser = new SearchParser();
        try {
            System.out.println("path" + path);
            List<DetailBean> listbeans = searchParser.parserXml(path);
            // The callback runs only when the parse succeeds; any exception is printed and the
            // screen gets no data.
            detail_towrite.toWriteDates(code, shuaxinbiaoshi, listbeans, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 解析mainxml的数据方法，我获取某一个code下的顶级模块
    *    1，需要数据源
    *    2，数据源做对比在交给界面去写
    *      result: 是否成功
    * */

    private boolean parsemainxmlorhandling(String path, int code, int shuaxinbiaoshi) {
        // Returns false only when something in the try throws: a parse error, an attr that does
        // not convert, or an exception from the callback.
        boolean result = false;
        List<MainXmlBean> attr_list = new ArrayList<>();
        try {
            MainXmlParser mainXmlParser = new MainXmlParser();
            List<MainXmlBean> mainxml = mainXmlParser.parsemainxml(path);
            for (MainXmlBean mainxmls : mainxml) {
                // Keeps only the top-level modules whose attr matches code. For code 2 with attrs
                // 1, 2 and 2, the two entries with attr 2 are passed on in file order.
                if (new Integer(mainxmls.getAttr()).intValue() == code) {
                    attr_list.add(mainxmls);
                }
            }
            // Runs even when nothing matches, so the screen can receive an empty list and the
            // method still returns true.
            towrite.toWriteDate(code, shuaxinbiaoshi, attr_list, context);   //界面自己设置接口实现

            result = true;
        } catch (Exception e) {
        }
        return result;

    }
}
