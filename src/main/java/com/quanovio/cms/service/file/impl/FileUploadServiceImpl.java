/*
 * Receives a file in chunks and writes each one at its fixed offset into a shared temp file under
 * tempFolder/md5. Completion of each chunk is recorded as a byte in a .conf file beside it. Once
 * every .conf byte reads 127, the temp file is renamed to its real name and handed to
 * FileUploadAsyncService for background upload. Its access URL is then stored in Redis under
 * oversizeFile: plus the md5. getProgress answers from Redis first, then from the .conf file, so
 * clients can resend only missing chunks. Requests without chunk indexes upload synchronously
 * instead.
 */
package com.quanovio.cms.service.file.impl;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.constant.FileUploadConstants;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.FileUploadReqBO;
import com.quanovio.cms.model.bo.FileUploadRspBO;
import com.quanovio.cms.service.file.FileUploadAsyncService;
import com.quanovio.cms.service.file.FileUploadService;
import com.quanovio.cms.utils.KeyUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

import sun.misc.Unsafe;

/**
 *文件上传实现
 */
@EnableAsync
@Service("fileUploadService")
public class FileUploadServiceImpl implements FileUploadService {
	private static final Logger log = LoggerFactory.getLogger(FileUploadServiceImpl.class);
	@Value("${upload.temp.folder:outsizeFile}")
	private String tempFolder;
	/**
	 * Byte length used to place every chunk; the client must split the file with this same size,
	 * or chunk offsets will overlap or leave gaps.
	 */
	@Value("${upload.chunk.size:5 242 880}")
	private long chunkSize;
	@Autowired
	private FileUploadAsyncService fileUploadAsyncService;
	/** 已完成上传的文件：md5 -> 访问路径 */
	private static final String UPLOADED_KEY = "oversizeFile:";
	@Autowired
	private RedisTemplate<String, String> redisTemplate;

	/**
	 * 分片上传文件
	 * @param reqBO reqBO
	 * @return ResultData
	 */
	@Override
	public ResultData uploadFile(FileUploadReqBO reqBO) {
		// 校验入参
		validateReqArgs(reqBO);
		// 如果没有文件分片信息，则直接上传文件
		if (null == reqBO.getChunks() || null == reqBO.getChunk()) {
			log.info("分片信息为空，直接上传");
			return fileUploadAsyncService.upload(reqBO.getFile());
		}
		// All chunks of one file share a directory named by its md5, so every chunk of a file must
		// carry the same md5.
		String tempDir = tempFolder + File.separator + reqBO.getMd5();
		// 分片写入的临时文件名加_tmp后缀加以区分
		String tempFileName = reqBO.getName() + "_tmp";
		File tempDirFile = new File(tempDir);
		File tempFile = new File(tempDir, tempFileName);
		// Runs before the directory is created, so a name or md5 that resolves outside tempFolder
		// never causes a write.
		checkInsideTempFolder(tempDirFile, new File(tempDir, reqBO.getName()));
		try {
			FileUtils.forceMkdir(tempDirFile);
		} catch (IOException e) {
			log.error("创建临时文件夹失败：{}", e.getMessage());
			return new ResultData<>(false, "创建临时文件夹失败");
		}
		boolean isFinish;
		try(RandomAccessFile tempRaf = new RandomAccessFile(tempFile, "rw");) {
			// 文件流通道
			FileChannel fileChannel = tempRaf.getChannel();
			// 写入该分片数据
			long offSet = chunkSize * reqBO.getChunk();
			// Offset example: with a chunk size of 5242880, chunk 2 is written starting at byte
			// 10485760.
			byte[] fileData = reqBO.getFile().getBytes();
			MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
					offSet, fileData.length);
			mappedByteBuffer.put(fileData);
			// 释放缓存
			freedMappedByteBuffer(mappedByteBuffer);
			// The mapping was flushed and released and the file is closed before the chunk is
			// marked done, so a .conf mark never precedes its data.
			fileChannel.close();
			tempRaf.close();
			// 检查文件是否上传完成
			isFinish = checkAndSetUploadProgress(reqBO, tempDir);
		} catch (IOException e) {
			throw new BusinessException("缓存分片【" + reqBO.getChunk() + "】异常：" + e.getMessage());
		}
		FileUploadRspBO retBO = new FileUploadRspBO();
		retBO.setStatus(FileUploadConstants.FileUploadStatus.NO_HAVE);
		if (isFinish) {
			// 获取访问路径，并触发异步上传
			String accessUrl = getAccessUrlAndTriggerAsync(tempFile, reqBO.getName(), reqBO.getMd5());
			log.info("文件【 " + reqBO.getName() + " 】已上传：" + accessUrl);
			// A null URL means the temp file was missing at completion; the call then falls
			// through to the plain true result, as for an unfinished upload.
			if (null != accessUrl) {
				// Stored without expiry, so getProgress keeps reporting HAVE for this md5 after
				// the temp directory is gone.
				redisTemplate.opsForValue().set(UPLOADED_KEY + reqBO.getMd5(), accessUrl);
				return new ResultData<>(accessUrl);
			}
		}
		return new ResultData<>(true);
	}

	//查看文件上传进度
	@Override
	public ResultData getProgress(String md5Mark) {
		if (StringUtils.isEmpty(md5Mark)) {
			throw new BusinessException("入参不能为空");
		}
		FileUploadRspBO retBO = new FileUploadRspBO();
		retBO.setStatus(FileUploadConstants.FileUploadStatus.NO_HAVE);
		// Redis is checked first because the asynchronous upload deletes the temp directory and
		// its .conf file.
		String accessUrl = redisTemplate.opsForValue().get(UPLOADED_KEY + md5Mark);
		if (null != accessUrl) {
			retBO.setStatus(FileUploadConstants.FileUploadStatus.HAVE);
			retBO.setFileAccessUrl(accessUrl);
			return new ResultData<>(retBO);
		}
		// listFiles returns null when the md5 directory does not exist, leaving status NO_HAVE;
		// only the first .conf file found is read.
		File[] confFiles = new File(tempFolder, md5Mark).listFiles((dir, name) -> name.endsWith(".conf"));
		if (null != confFiles && confFiles.length > 0) {
			byte[] completeList;
			try {
				completeList = FileUtils.readFileToByteArray(confFiles[0]);
			} catch (IOException e) {
				throw new BusinessException("读取上传进度异常：" + e.getMessage());
			}
			// 未标记为 127 的分片即为缺失分片
			List<String> missChunkList = new ArrayList<>();
			for (int i = 0; i < completeList.length; i++) {
				// Example: bytes [127, 0, 127] yield the missing list ["1"].
				if (completeList[i] != Byte.MAX_VALUE) {
					missChunkList.add(String.valueOf(i));
				}
			}
			retBO.setStatus(FileUploadConstants.FileUploadStatus.ING);
			retBO.setMissChunkList(missChunkList);
		}
		return new ResultData<>(retBO);
	}

	/**
	 * 检查并修改文件上传进度
	 * @param reqBO
	 * @param tempDir
	 * @return
	 * @throws IOException
	 */
	private synchronized boolean checkAndSetUploadProgress(FileUploadReqBO reqBO, String tempDir) throws IOException {
		// synchronized serialises .conf updates from concurrent chunk requests handled by this
		// bean, so each completeness read sees every mark written before it.
		String fileName = reqBO.getName();
		File confFile = new File(tempDir, fileName + ".conf");
		RandomAccessFile accessConfFile = new RandomAccessFile(confFile, "rw");
		try {
			//把该分段标记为 127 表示完成
			accessConfFile.setLength(reqBO.getChunks());
			accessConfFile.seek(reqBO.getChunk());
			accessConfFile.write(Byte.MAX_VALUE);
			//completeList 检查是否全部完成,如果数组里是否全部都是(127)全部完成标志
			byte[] completeList = FileUtils.readFileToByteArray(confFile);
			//初始为127，与每个分段标记按位与，只有全部为127时结果才保持127
			byte isComplete = Byte.MAX_VALUE;
			// Example: with 3 chunks and bytes [127, 0, 127], 127 & 0 gives 0 at index 1, the loop
			// stops early and the method returns false.
			for (int i = 0; i < completeList.length && isComplete == Byte.MAX_VALUE; i++) {
				//按位与的结果
				isComplete = (byte) (isComplete & completeList[i]);
			}
			accessConfFile.close();
			if (isComplete != Byte.MAX_VALUE) {
				//如果按位与运算后的值不是127,说明有分段没有完成则返回
				return false;
			}
		}finally {
			accessConfFile.close();
		}
		return true;
	}

	private String getAccessUrlAndTriggerAsync(File tempFile, String fileName, String md5Mark){
		if(tempFile.exists() && !tempFile.isDirectory()){
			// 文件名去掉_tmp后缀即为原文件名
			String parentPath = tempFile.getParent();
			// Renaming drops the _tmp suffix so the async upload reads the file under the name its
			// key is built from.
			File newFile = new File(parentPath + File.separatorChar + fileName);
			//修改文件名称，并异步上传文件
			tempFile.renameTo(newFile);
			fileUploadAsyncService.uploadByAsync(newFile, fileName);
			return KeyUtil.getOversizeFileUrl(fileName);
		} else {
			log.error("File does not exist: " + tempFile.getName());
		}
		return null;
	}

	/**
	 * 释放缓存
	 * @param mappedByteBuffer
	 */
	private void freedMappedByteBuffer(final MappedByteBuffer mappedByteBuffer) {
		if (mappedByteBuffer == null) {
			return;
		}

		// force writes the chunk to disk before invokeCleaner unmaps it, so the mapping does not
		// hold the temp file until garbage collection.
		mappedByteBuffer.force();
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			@Override
			public Object run() {
				try {
					// Any failure here is logged and rethrown as a BusinessException, which aborts
					// the chunk before its progress is recorded.
					Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
					unsafeField.setAccessible(true);
					((Unsafe) unsafeField.get(null)).invokeCleaner(mappedByteBuffer);
				} catch (Exception e) {
					log.error("清理MappedByteBuffer异常：{}", e.getMessage());
					throw new BusinessException(e.getMessage());
				}
				return null;
			}
		});
	}

	/**
	 * 校验分片目录位于临时文件夹下，且文件位于分片目录下
	 * @param dir 分片目录
	 * @param file 文件
	 */
	private void checkInsideTempFolder(File dir, File file) {
		boolean inside;
		try {
			// Example: md5 "a/b" gives a directory whose parent is tempFolder/a rather than
			// tempFolder, and a name containing "../" leaves the md5 directory; both are rejected.
			File base = new File(tempFolder + File.separator).getCanonicalFile();
			File canonicalDir = dir.getCanonicalFile();
			inside = base.equals(canonicalDir.getParentFile())
					&& canonicalDir.equals(file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			throw new BusinessException("文件路径解析失败：" + e.getMessage());
		}
		if (!inside) {
			throw new BusinessException("文件名称或md5标记不合法");
		}
	}

	/**
	 * Chunk indexes are not required here; uploadFile checks them next to choose the direct path.
	 */
	private void validateReqArgs(FileUploadReqBO reqBO){
		if (null == reqBO) {
			throw new BusinessException("入参对象不能为空");
		}
		if (StringUtils.isEmpty(reqBO.getName())) {
			throw new BusinessException("文件名称不能为空");
		}
		if (StringUtils.isEmpty(reqBO.getMd5())) {
			throw new BusinessException("md5标记不能为空");
		}
		if (null == reqBO.getFile()) {
			throw new BusinessException("分片文件对象不能为空");
		}
	}
}
