/*
 * Wraps any IEngine and forwards every call to it. Before start, for recorded (non-local) input,
 * it adjusts the TAIImpl output extension and prepares the output file.
 */
package com.xh.voicengine.core

import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.utils.FileUtils
import com.xh.voicengine.utils.LogUtil

class EngineDelegate(val engine:IEngine):IEngine by engine{
    init {
        LogUtil.d("初始化:"+engine)
    }
    override fun start(startParam: StartObject) {
        //TAIImpl 录音（非本地文件）保存为mp3路径
        try {
            if(engine is TAIImpl){
                if(!startParam.isLocalFile){
                    startParam.mediaPath = startParam.mediaPath.replace(".wav",".mp3")
                }
            }
            if (!startParam.isLocalFile) {
                FileUtils.createFileByDeleteOldFile(startParam.mediaPath)
            }
        }catch (e:Throwable){

        }finally {
            // This runs in finally, so the wrapped engine starts even if the renaming or the file
            // creation threw.
            engine.start(startParam)
        }
    }
}
