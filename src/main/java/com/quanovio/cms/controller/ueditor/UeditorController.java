/*
 * Backs a rich-text editor's single server endpoint, where the action parameter either asks for
 * the editor configuration or accompanies an uploaded file. An upload is checked against the
 * suffix whitelist for its action and named under the editor key prefix. For fastDFS the name is
 * also percent-encoded. The file is then stored through ResourceService, and its URL is sent to
 * CmsContentReviewService, with the file deleted again if review rejects it. Every upload outcome
 * is returned as a map whose state key is SUCCESS or FAIL, which the editor reads.
 */
package com.quanovio.cms.controller.ueditor;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;
import com.quanovio.cms.model.bo.ueditor.UEditorConfigJsonBO;
import com.quanovio.cms.service.customize.CmsContentReviewService;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.utils.AbstractFileUtil;
import com.quanovio.cms.utils.KeyUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/ms/UEditor")
@Api(tags = "百度富文本相关")
public class UeditorController {
    private final static Logger log = LoggerFactory.getLogger(UeditorController.class);
    @Resource
    private ResourceService resourceService;
    @Resource
    private UEditorConfigJsonBO uEditorConfigJson;
    @Resource
    private CmsContentReviewService cmsContentReviewService;

    /**
     * Defaults to fastDFS when the property is absent; only that value, in any case, turns on the
     * name encoding below.
     */
    @Value("${file.fileSystem:fastDFS}")
    private String fileSystem;

    @RequestMapping("/config")
    @ApiOperation("请求百度富文本编辑器配置json")
    @ResponseBody
    public Object doExec(@RequestParam("action") String action, @RequestParam(value = "upfile", required = false) MultipartFile file) throws IOException {
        // The match ignores case; any other action value is treated as an upload.
        if ("config".equalsIgnoreCase(action)) {
            // Round-trips the config bean through JSON so the response body is a plain JSON object
            // built from its properties.
            return JSON.parseObject(JSON.toJSONString(uEditorConfigJson));
        } else {
            //文件上传
            Map parm = new HashMap<>();
            // upfile is optional so that config requests work; an upload action without a file
            // fails here, before any storage call.
            if (file == null) {
                parm.put("state", "FAIL");
                parm.put("message", "未选择文件");
                return parm;
            }
            String suffix = AbstractFileUtil.getSuffix(file.getOriginalFilename());
            //只允许上传该动作配置的文件类型
            List<String> allowFiles = action.equals(uEditorConfigJson.getVideoActionName()) ? uEditorConfigJson.getVideoAllowFiles()
                    : action.equals(uEditorConfigJson.getFileActionName()) ? uEditorConfigJson.getFileAllowFiles() : uEditorConfigJson.getImageAllowFiles();
            // The video and file action names select their own lists, and every other action falls
            // back to the image list. The suffix is lowercased, so list entries only match if they
            // are stored in lower case.
            if (!allowFiles.contains(suffix.toLowerCase())) {
                parm.put("state", "FAIL");
                parm.put("message", "不允许上传该类型的文件");
                return parm;
            }

            // Only the base name of the client-supplied file name is kept, so directory parts of
            // it never reach the storage key.
            String ossFileName = fileBaseName(file.getOriginalFilename());
            String objName = KeyUtil.getUeditorFilePrefixKey() + ossFileName;

            // For fastDFS, spaces become %20 in both names, e.g. "my pic.png" becomes
            // "my%20pic.png". When the key contains ueditor, its last segment is rebuilt from the
            // base name, URL-encoding as UTF-8 each character in the range checkNotExistChinese
            // tests and keeping all other characters.
            if ("fastDFS".equalsIgnoreCase(fileSystem)) {
                ossFileName = fileBaseName(file.getOriginalFilename()).replace(" ", "%20");
                objName = objName.replace(" ", "%20");
                if (objName.contains("ueditor")) {
                    String[] filePath = objName.split("/");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < ossFileName.length(); i++) {
                        String tmp;
                        if (!checkNotExistChinese(String.valueOf(ossFileName.charAt(i)))) {
                            tmp = URLEncoder.encode(String.valueOf(ossFileName.charAt(i)), String.valueOf(StandardCharsets.UTF_8));
                        } else {
                            tmp = String.valueOf(ossFileName.charAt(i));
                        }
                        stringBuilder.append(tmp);
                    }
                    filePath[filePath.length - 1] = stringBuilder.toString();
                    objName = String.join("/", filePath);
                }
            }
            // 上传文件流
            resourceService.uploadByInputStream(objName, file.getInputStream());
            // The returned URL is built from ossFileName, which carries the space replacement but
            // not the per-character encoding applied to objName.
            String newUrl = KeyUtil.getUeditorFileUrl(ossFileName);

            //调用内容审核接口审核图片
            CmsContentReviewReqBO reviewReqBo = new CmsContentReviewReqBO();
            //设置图片内容
            reviewReqBo.addPictureData(IdUtil.simpleUUID(), newUrl);
            //调用接口审核
            CmsContentReviewRspBO reviewRspBo = cmsContentReviewService.audit(reviewReqBo);
            // isSuccess reports whether the review call worked and isPass whether the content was
            // accepted; only both true yields SUCCESS, and a rejection removes the stored object
            // before returning FAIL.
            if (reviewRspBo.isSuccess()) {
                if (reviewRspBo.isPass()) {
                    parm.put("state", "SUCCESS"); //上传状态，上传成功时必须返回"SUCCESS"
                    parm.put("title", objName); //新文件名
                    parm.put("url", newUrl);
                    parm.put("original", file.getOriginalFilename());
                } else {
                    //审核不通过，删除已上传的文件
                    resourceService.deleteFile(objName);
                    parm.put("state", "FAIL"); //上传状态，上传成功时必须返回"SUCCESS"
                    parm.put("message", reviewRspBo.getResultStr());
                }
            } else {
                // When the review call itself fails, its message is logged and returned with state
                // FAIL.
                log.error("内容审核接口调用失败：{}", reviewRspBo.getMessage());
                parm.put("message", reviewRspBo.getMessage());
                parm.put("state", "FAIL"); //上传状态，上传成功时必须返回"SUCCESS"
            }
            return parm;
        }
    }

    /**
     * 取文件名中最后一个路径分隔符之后的部分
     */
    private String fileBaseName(String name) {
        // Keeps the text after the last slash or backslash. For "a/b\c.png" that is max(1,3)+1=4,
        // giving "c.png"; with no separator, -1+1=0 keeps the whole name.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A name that reduces to . or .. is refused with IllegalArgumentException, which doExec
        // does not catch.
        if (".".equals(base) || "..".equals(base)) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return base;
    }

    /**
     * 是否不存在汉字
     */
    private boolean checkNotExistChinese(String name) {
        int n = 0;
        for (int i = 0; i < name.length(); i++) {
            n = name.charAt(i);
            // Any character with a code from 19968 up to 40868 ends the scan with false; an empty
            // string returns true. doExec calls this with one character at a time.
            if (19968 <= n && n < 40869) {
                return false;
            }
        }
        return true;
    }

}
