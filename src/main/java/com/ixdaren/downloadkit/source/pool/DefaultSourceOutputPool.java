/*
 * Keeps idle DefaultSourceOutput objects on a singly linked free list chained by their next field,
 * so file writers are reused across downloads. get pops the most recently recycled writer or
 * builds a new one, and recycle closes the writer's stream before pushing it; the list changes
 * only under this pool's lock.
 */
package com.ixdaren.downloadkit.source.pool;

import com.ixdaren.downloadkit.SourceOutput;
import com.ixdaren.downloadkit.SourceOutputPool;
import com.ixdaren.downloadkit.source.DefaultSourceOutput;

/**
 * 维护sourceOutput对象池
 */
public class DefaultSourceOutputPool implements SourceOutputPool {
    //回收站；对象池实现对象的复用
    private DefaultSourceOutput recycler;//NOTE:-----实现回收对象的单链表----

    /**
     * 获取下载输出（SourceOutput）：利用能写文件能力的SourceOutput实现数据的写入
     *
     * @return SourceOutput
     */
    @Override
    public SourceOutput get() {
        synchronized (this) {
            //检查回收站中是否已有可复用的SourceOutput
            if (recycler != null) {
                DefaultSourceOutput sourceOutput = recycler;
                recycler = sourceOutput.next;//NOTE:-----实现回收对象的单链表----
                // Unlinking the popped object stops it from holding the rest of the list.
                sourceOutput.next = null;
                return sourceOutput;
            }
            return new DefaultSourceOutput();
        }
    }

    /**
     * 回收output
     *
     * @param sourceOutput output
     */
    @Override
    public void recycle(SourceOutput sourceOutput) {
        // Outputs of other SourceOutput types are neither closed nor kept.
        if (sourceOutput instanceof DefaultSourceOutput) {
            DefaultSourceOutput defaultSourceOutput = (DefaultSourceOutput) sourceOutput;
            defaultSourceOutput.onRecycled();
            synchronized (this) {
                //NOTE:-----实现回收对象的单链表----
                defaultSourceOutput.next = recycler;
                recycler = defaultSourceOutput;
            }
        }
    }
}
