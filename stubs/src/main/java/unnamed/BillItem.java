// Stand-in for the Prinofen game-centre SDK's bill line entity. Only the type is named (by IPrinofenApi.uploadBill); no member is called.
package unnamed;

public class BillItem {
}
