/*
 * Builds placeholder lists for the list screens. Each method creates fresh default-constructed
 * entities in fixed counts, sets no fields on them and returns them in a new ArrayList.
 * genCatalogDate nests section entities under chapter entities to build a multi-item list, and
 * genFakeWordWrappers calls genFakeWords to fill each of its wrappers.
 */
package com.xh.module_seaworld.common.util;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_seaworld.common.bean.XHChaterEntity;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.bean.XHFakeBottomEntity;
import com.xh.module_seaworld.common.bean.XHSectionEntity;
import com.xh.module_seaworld.common.bean.XHWordWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据辅助类：主要用于获取模拟数据
 */
public class DataHelper {

    //生成伪数据
    public static List<Local> genFakeData(int mCount) {
        // A count of zero or less skips the loop and returns an empty list; a count of 5 returns
        // five separate Local instances.
        List<Local> localTitles = new ArrayList<>();
        for(int index = 0; index < mCount; index++) {
            localTitles.add(new Local());
        }
        return localTitles;
    }

    /**
     * 模拟章节列表集合
     */
    public static List<MultiItemEntity> genCatalogDate() {
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        // The bottom entity is created once and added after every chapter, so all 20 bottom rows
        // are the same object.
        XHFakeBottomEntity bottomEntity = new XHFakeBottomEntity();
        // The result has 40 top-level items that alternate chapter then bottom. Each chapter holds
        // 4 sections, so there are 80 sections in all.
        for(int j = 0; j < 20; j++) {
            XHChaterEntity entity = new XHChaterEntity();
            for(int i = 0; i < 4; i++) {
                XHSectionEntity xhSectionEntity = new XHSectionEntity(null);
                //添加二级节点
                entity.addSubItem(xhSectionEntity);
            }
            //一级节点
            multiItemEntities.add(entity);
            //底部条目
            multiItemEntities.add(bottomEntity);
        }

        return multiItemEntities;
    }

    /**
     * 生成模拟句子集合
     */
    public static List<XHDialogueEntity> genFakeSentence() {

        List<XHDialogueEntity> fakeSentence = new ArrayList<>();

        // The count is fixed at 20, and each entry is its own new instance.
        for(int index = 0; index < 20; index++) {
            fakeSentence.add(new XHDialogueEntity());
        }

        return fakeSentence;
    }

    /**
     * 生成统计图集合（当前返回空集合）
     */
    public static List<MultiItemEntity> genStatisticData(int size) {
        List<MultiItemEntity> statisticEntities = new ArrayList<>();

        return statisticEntities;
    }

    /**
     * 生成选词集合
     */
    public static List<XHWordWrapper> genFakeWordWrappers() {
        List<XHWordWrapper> wordWrappers = new ArrayList<>();
        for(int index = 0;index < 10; index++) {
            // Index 9 is the last of the ten, so nine wrappers get 3 words each and the tenth gets
            // 1, for 28 words in total.
            if(index == 9) { //最后一个生成不完整数据
                wordWrappers.add(new XHWordWrapper(genFakeWords(1)));
            } else {
                wordWrappers.add(new XHWordWrapper(genFakeWords(3)));
            }
        }
        return wordWrappers;
    }

    /**
     * A size of zero or less returns an empty list. Otherwise the list holds exactly size new
     * entities.
     */
    public static List<XHDialogueEntity> genFakeWords(int size) {
        List<XHDialogueEntity> wordEntities = new ArrayList<>();

        for(int index = 0;index < size; index++) {
            wordEntities.add(new XHDialogueEntity());
        }

        return wordEntities;
    }
}
