// The article comes from the app's "datas" object, and the page reports its height and readiness
// to the "ifeng" object.
var SIZES = {small: 16, mid: 20, big: 24, bigger: 26};

function setFontSize(size, scale, lineSpacing) {
    document.body.style.fontSize = (SIZES[size] || SIZES.mid) * (parseFloat(scale) || 1) + 'px';
    document.body.style.lineHeight = parseFloat(lineSpacing) || 1.6;
    if (window.ifeng) {
        ifeng.resize(document.body.scrollHeight);
    }
}

if (window.datas) {
    document.getElementById('title').textContent = datas.getTitle() || '';
    document.getElementById('info').textContent = [datas.getSource(), datas.getUpdateTimeForDetail()].join(' ');
    document.getElementById('content').innerHTML = datas.getText() || '';
    setFontSize(datas.getFontSize(), datas.getFontScale(), datas.getLineSpacing());
}
if (window.ifeng) {
    ifeng.hideLoadingMask('1');
}
