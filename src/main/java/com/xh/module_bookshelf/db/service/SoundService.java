/*
 * Tracks a per-path play counter in the Sound table: reading creates a zero row for an unseen
 * path, updating increments the count, and deleting removes the row.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.SoundDao;
import com.xh.module_bookshelf.db.local.Sound;

import org.greenrobot.greendao.AbstractDao;

public class SoundService extends BaseService<Sound, String> {
    public SoundService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Reading has a side effect: an unknown path is inserted with count 0, so later updates find
     * an existing row.
     */
    public int getSoundPlayTime(String path) {
        Sound sound = mDao.queryBuilder().where(SoundDao.Properties.Path.eq(path)).unique();
        if (sound == null) {
            mDao.insert(new Sound(path, 0));
            return 0;
        } else {
            return sound.getTime();
        }
    }


    /**
     * A new path is saved with 0 rather than 1, so on a fresh path the first call returns 0 and
     * the second returns 1.
     */
    public int updateSoundPlayTime(String path) {
        Sound sound = mDao.queryBuilder().where(SoundDao.Properties.Path.eq(path)).unique();
        int time = 0;
        if (sound == null) {
            sound = new Sound(path, 0);
        } else {
            time = sound.getTime() + 1;
        }
        sound.setTime(time);
        insertOrUpdate(sound);
        return time;
    }

    public void deleteRecord(String path) {
        Sound sound = mDao.queryBuilder().where(SoundDao.Properties.Path.eq(path)).unique();
        if (sound != null) {
            mDao.delete(sound);
        }
    }
}
