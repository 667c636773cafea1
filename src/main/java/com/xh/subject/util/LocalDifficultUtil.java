/*
 * Builds the list of scored words shown for a stored difficult item. For content type 2, the
 * stored result JSON is parsed and its details are used. If that yields no words, or for any other
 * type, the item's own content and score become a single word.
 */
package com.xh.subject.util;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.Preconditions;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.voicengine.entity.MeasureResult;

import java.util.ArrayList;

public class LocalDifficultUtil {

    public static ArrayList<MeasureResult.MeasureWord> getWords(LocalDifficultEntity localDifficultEntity) {
        // A null entity is rejected here, before any field is read.
        Preconditions.checkNotNull(localDifficultEntity, "LocalDifficultEntity can not be null");

        ArrayList<MeasureResult.MeasureWord> words = new ArrayList<>();

        if (localDifficultEntity.getContentType() == 2) {

            MeasureResult measureResult = JsonUtil.fromJson
                    (localDifficultEntity.getResultContent(),
                            MeasureResult.class);

            if (measureResult != null && measureResult.getDetails() != null) {

                // The details are copied into a new list, so adding to the result does not touch
                // the parsed object.
                words = new ArrayList<>(measureResult.getDetails());
            }
        }

        if (CollectionUtil.isListNotEmpty(words)) {

            return words;
        } else {

            // The cast drops the fraction of the score: 87.9 becomes 87.
            words.add(new MeasureResult.MeasureWord(localDifficultEntity.getContent(), (int) localDifficultEntity.getScore()));

            return words;
        }
    }
}
