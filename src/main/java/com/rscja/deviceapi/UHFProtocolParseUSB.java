/*
 * Turns the USB UHF reader's replies into tag records. getReadTagSendData supplies the fixed read
 * command; replies pass through DeviceAPI's USB decoders, then the status, length and per-tag
 * bounds are checked before each tag slice goes to the inherited parserUhfTagBuff_EPC_TID_USER.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class UHFProtocolParseUSB extends UHFProtocolParse {
	private static UHFProtocolParseUSB single = null;

	protected UHFProtocolParseUSB() {

	}

	public static UHFProtocolParse getInstance() {
		return UHFProtocolParseUSB.getInstance_2();
	}

	public synchronized static UHFProtocolParseUSB getInstance_2() {
		if (single == null) {
			synchronized (UHFProtocolParseUSB.class) {
				if (single == null) {
					single = new UHFProtocolParseUSB();
				}
			}
		}
		return single;
	}

	@Override
	public byte[] getReadTagSendData() {
		return StringUtility.hexString2Bytes("A55A0008EBE30D0A");
	}

	@Override
	public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException();
		}

		// The decoded reply starts with a status byte (0 means success) and a length byte,
		// followed by the payload.
		data = DeviceAPI.getInstance().UHFUSBGetTagsDataRecvData(data, data.length);
		if (data != null) {
			PrintLog("parseReadTagDataEPC_TID_USER  data[0]" + data[0]);
		}

		ArrayList<UHFTAGInfo> list = new ArrayList<>();
		if (data != null && data[0] == 0) {
			int length = 2;
			int len = (data[1] & 0xFF);
			length += len;
			PrintLog("parseReadTagDataEPC_TID_USER len:" + length);
			// With a length byte of 20, length is 22, so data must hold at least 24 bytes; the
			// slice then covers indices 2 through 23.
			if (data.length < length + 2) {
				return null;
			}

			byte[] tagsDataBuff = Arrays.copyOfRange(data, 2, length +2);
			PrintLog("parseReadTagDataEPC_TID_USER Data:");
			PrintLog(tagsDataBuff, tagsDataBuff.length);
			len = 0;
			// The payload opens with the tag count, then the first tag's byte length.
			int tagCount = (tagsDataBuff[len] & 0xFF);
			len++;
			int dataLen = (tagsDataBuff[len] & 0xFF);
			len++;

			PrintLog("parseReadTagDataEPC_TID_USER 标签个数：" + tagCount);

			// Each tag's data is followed by the length byte of the next tag
			for (int i = 0; i < tagCount; i++) {
				// A tag that runs past the buffer ends the loop, but tags already parsed are kept.
				if (tagsDataBuff.length < len + dataLen) {
					break;
				}

				byte[] buff = Arrays.copyOfRange(tagsDataBuff, len, len + dataLen);
				UHFTAGInfo info = parserUhfTagBuff_EPC_TID_USER(buff);
				if (info != null) {
					list.add(info);
				}

				len += dataLen;
				// Past the end, dataLen becomes 0, so any remaining iterations copy empty slices.
				dataLen = len < tagsDataBuff.length ? (tagsDataBuff[len] & 0xFF) : 0;
				len++;

				PrintLog("parseReadTagDataEPC_TID_USER Data:");
				PrintLog("第" + i + "张标签：" + (info != null ? info.getEPC() : null));
			}

		}
		// An empty list becomes null, so callers get null both when no tags were found and when
		// the reply is bad.
		if (list.size() > 0) {
			return list;
		}
		return null;
	}

	@Override
	public UHFTAGInfo parseInventorySingleTagData(byte[] data)
	{
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException();
		}

		byte[] recvData = DeviceAPI.getInstance().UHFInventorySingleRecvData(data, data.length);
		PrintLog("解析后的数据:");
		PrintLog(data);

		UHFTAGInfo info = null;
		if (recvData != null && recvData.length > 1 && recvData[0] == 0) {
			int len = (recvData[1] & 0xFF);
			if (recvData.length < len + 2) {
				return null;
			}
			byte[] tagBuff = Arrays.copyOfRange(recvData, 2, len + 2);
			info = parserUhfTagBuff_EPC_TID_USER(tagBuff);
		}
		return info;
	}
}
