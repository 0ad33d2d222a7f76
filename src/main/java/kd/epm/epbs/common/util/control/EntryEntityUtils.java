/*
 * Checks which rows of an entry grid are selected and moves them one step up or down.
 * getSelectRowsWithValidate returns the selection wrapped in an Optional and shows a tip
 * notification when nothing is selected. moveEntryEntity calls it first and refuses the move, with
 * its own tip, if any selected row already sits on the edge it would move past. Otherwise it hands
 * the selected indexes and the grid's key to the model's move methods.
 */
package kd.epm.epbs.common.util.control;

import java.util.Arrays;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.EntryGrid;

/**
 * description: 单据体 工具类
 */
public class EntryEntityUtils {

    /**
     * 可能为空的值
     * 有选择，返回 Optional.of(selectRows)
     * 空值，返回 Optional.empty()，并给出非阻断通知消息
     */
    public static Optional<int[]> getSelectRowsWithValidate(EntryGrid entryGrid) {
        int[] selectrowIndexs = entryGrid.getSelectRows();
        // A null selection and an empty selection are handled the same way, so callers only have
        // to check whether the Optional is present.
        if(selectrowIndexs == null || selectrowIndexs.length==0){
            entryGrid.getView().showTipNotification(ResManager.loadKDString("请选择数据。", "EntryEntityUtils_1", "epm-epbs-common"));
            return Optional.empty();
        }
        return Optional.of(selectrowIndexs);
    }


    /**
     * description: 移动 单据体
     * @param entryGrid
     * @param isDown    向下移动
     */
    public static void moveEntryEntity(EntryGrid entryGrid, boolean isDown){
        if (entryGrid == null) {
            return;
        }
        // 获取当前选择的行
        // 选中的行，检查部分不为空
        Optional<int[]> op = getSelectRowsWithValidate(entryGrid);

        // 根据传入的 isDown 确定边界索引
        // 如果 isDown == true（向下移动），则 boundaryRowIndex 设置为当前行数减 1，即表格的最后一行
        // 如果 isDown == false（向上移动），则 boundaryRowIndex 设置为 0，即表格的第一行
        int boundaryRowIndex = isDown ? entryGrid.getModel().getEntryRowCount(entryGrid.getKey()) - 1 : 0;
        // When nothing is selected, the tip has already been shown, so the method simply ends
        // without moving anything.
        if (op.isPresent()){
            // 检查所选的某一行是否  已经位于边界，如果已经位于边界，那么就返回，不再执行上移/下移操作。
            boolean anyMatch = Arrays.stream(op.get()).anyMatch(rowIndex -> rowIndex == boundaryRowIndex);
            if (anyMatch){
                String entryExchangeMessage = isDown ?
                        ResManager.loadKDString("数据已经处于最后一行，无法继续下移。", "EntryEntityUtils_2", "epm-epbs-common") :
                        ResManager.loadKDString("数据已经处于第一行，无法继续上移。","EntryEntityUtils_3", "epm-epbs-common");
                entryGrid.getView().showTipNotification(entryExchangeMessage);
                return;
            }
            if (isDown) {
                entryGrid.getModel().moveEntryRowsDown(entryGrid.getKey(), op.get());
            }else {
                entryGrid.getModel().moveEntryRowsUp(entryGrid.getKey(), op.get());
            }
        }
    }
}
